/*
 * In-memory registry of running dungeon instances, keyed by instance id in launch order. launch
 * either hands direct-access dungeons to InstanceManager, or reserves a free grid slot and queues
 * a block copy of the template into the instance dimension; once onCopied fires, it starts the run
 * and teleports the group in. tick checks each copied instance every 40 game ticks for presence,
 * cooldown and maximum run time. close is the common exit: it returns players, clears the area and
 * frees the slot. INSTANCES and lastCheck are shared static state, reset by onServerStarted.
 */
package com.example.dungeonmod.instance;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.service.DungeonService;
import com.example.dungeonmod.service.InstanceManager;
import com.example.dungeonmod.service.Party;
import com.example.dungeonmod.service.PartyManager;
import com.example.dungeonmod.service.RewardLock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Instances actives des donjons instanciés : lancement (copie du modèle dans la dimension
 * d'instances), objectifs, cooldown une fois le groupe sorti, durée maximale et fermeture.
 *
 * Géré entièrement en RAM : aucune instance ne survit à un redémarrage du serveur.
 */
public final class ActiveInstanceManager {
    private ActiveInstanceManager() {}

    /**
     * Insertion-ordered, so iteration follows launch order, and instanceOfPlayer relies on this to
     * pick the latest match. Removing an entry is what frees its slot.
     */
    private static final Map<UUID, ActiveInstance> INSTANCES = new LinkedHashMap<>(); // instanceId -> instance
    /**
     * Overworld game time of the last lifecycle pass. A value of 0 means no pass has run yet,
     * which makes the first elapsed-time step 1 tick.
     */
    private static long lastCheck = 0L;

    // ---------------------------------------------------------------- Lancement

    /**
     * Lance un run : accès direct → {@link InstanceManager#startRun} ; donjon instancié →
     * rejoint l'instance du groupe, ou en crée une (copie puis téléportation du groupe).
     */
    public static String launch(ServerPlayer player, Dungeon d) {
        if (!d.instanced()) return InstanceManager.startRun(player, d);
        MinecraftServer server = player.getServer();
        UUID group = PartyManager.reservationIdFor(player.getUUID());
        Party party = PartyManager.partyOf(player.getUUID());

        int maxGroup = InstanceManager.effectiveMaxGroupSize(d);
        // A limit of 0 or less means no cap. For example, a 5-player party against a limit of 4 is
        // refused before anything is reserved. Solo players skip this check.
        if (party != null && maxGroup > 0 && party.size() > maxGroup) {
            return "§c[Donjon] Votre groupe (" + party.size() + ") dépasse la limite de "
                    + maxGroup + " joueurs pour « " + d.name() + " ».";
        }
        ServerLevel level = InstanceDimension.level(server);
        if (level == null) return "§c[Donjon] Dimension d'instances NON chargée (datapack manquant ?).";

        // Le groupe a déjà une instance de ce donjon : le joueur la rejoint.
        for (ActiveInstance ai : INSTANCES.values()) {
            // An instance is shared per reservation id and template. The joining player is added
            // to the participants but is teleported only once copying has finished; until then
            // only a wait message is returned.
            if (ai.reservedBy.equals(group) && ai.templateDungeonId.equals(d.id())) {
                ai.addParticipant(player.getUUID());
                if (ai.copying) return "§e[Donjon] L'instance de « " + d.name() + " » est en cours de copie. Patientez…";
                teleportIn(player, level, ai);
                return "§a[Donjon] Vous rejoignez l'instance de « " + d.name() + " ».";
            }
        }

        // Picks the lowest unused slot by scanning the map each time; with slots 0, 1 and 3 taken,
        // the new instance gets slot 2.
        int slot = 0;
        while (slotUsed(slot)) slot++;
        BlockPos origin = InstanceGrid.originForSlot(slot);
        ActiveInstance ai = new ActiveInstance(d, group, slot, origin);
        if (party != null) {
            for (UUID m : party.members()) ai.addParticipant(m);
        } else {
            ai.addParticipant(player.getUUID());
        }
        // Registered before the copy is queued, so the slot is held and a second launch by the
        // same group joins this instance instead of copying again.
        INSTANCES.put(ai.instanceId, ai);

        // Copies the template box from its own dimension to the slot origin in the instance
        // dimension. onComplete is set before enqueueing, so it is in place when the job finishes.
        CopyJob job = new CopyJob(server.getLevel(d.dimension()), d.min(), d.max(), level, origin);
        job.onComplete = () -> onCopied(server, level, ai);
        InstanceCopyService.enqueue(job);

        String who = party != null ? "groupe (" + PartyManager.describe(server, player.getUUID()) + "§r)" : "solo";
        return "§a[Donjon] Instance de « " + d.name() + " » en préparation en " + who
                + " (" + job.totalBlocks() + " blocs). Objectif : " + DungeonService.objectiveText(d);
    }

    private static boolean slotUsed(int slot) {
        for (ActiveInstance ai : INSTANCES.values()) if (ai.slot == slot) return true;
        return false;
    }

    /** Copie terminée : le run démarre, coffres vidés, vagues lancées, groupe téléporté. */
    private static void onCopied(MinecraftServer server, ServerLevel level, ActiveInstance ai) {
        // Identity check: if close removed the entry while the copy ran, the freshly copied blocks
        // are cleared and the run never starts.
        if (INSTANCES.get(ai.instanceId) != ai) { // fermée pendant la copie
            InstanceCopyService.clearBox(level, ai.min, ai.max);
            return;
        }
        ai.copying = false;
        // Start time for the maximum-run check in tick. It is taken after copying, so copy time
        // does not count toward the limit.
        ai.runStartTick = server.overworld().getGameTime();
        // Reward chest loot is emptied and spawner waves are started at the recorded positions.
        // Positions that no longer hold the expected block entity are skipped.
        for (BlockPos pos : ai.rewardChests) {
            if (level.getBlockEntity(pos) instanceof RewardChestBlockEntity chest) chest.clearLoot();
        }
        for (BlockPos pos : ai.spawners) {
            if (level.getBlockEntity(pos) instanceof DungeonSpawnerBlockEntity spawner) spawner.startWaves();
        }
        for (ServerPlayer m : PartyManager.onlineMembersOf(server, ai.reservedBy)) {
            teleportIn(m, level, ai);
        }
    }

    /** Téléporte à l'entrée de l'instance, sinon au-dessus du milieu du sol de sa zone. */
    private static void teleportIn(ServerPlayer p, ServerLevel level, ActiveInstance ai) {
        // Fallback spot is the centre column of the box, one block above its floor. For min
        // (0,64,0) and max (10,80,20), the player lands at (5.5, 65, 10.5).
        BlockPos e = ai.entrance != null ? ai.entrance
                : new BlockPos((ai.min.getX() + ai.max.getX()) / 2, ai.min.getY() + 1, (ai.min.getZ() + ai.max.getZ()) / 2);
        p.teleportTo(level, e.getX() + 0.5, e.getY(), e.getZ() + 0.5, p.getYRot(), p.getXRot());
    }

    // ------------------------------------------------------------ Lookups

    @Nullable
    public static ActiveInstance instanceAt(ServerLevel level, BlockPos pos) {
        // Positions outside the instance dimension never belong to an instance, even when their
        // coordinates fall inside a box.
        if (!level.dimension().equals(InstanceDimension.LEVEL_KEY)) return null;
        for (ActiveInstance ai : INSTANCES.values()) if (ai.contains(pos)) return ai;
        return null;
    }

    @Nullable
    public static ActiveInstance instanceOfPlayer(UUID player) {
        ActiveInstance found = null; // la plus récemment lancée
        for (ActiveInstance ai : INSTANCES.values()) if (ai.isParticipant(player)) found = ai;
        return found;
    }

    public static List<ActiveInstance> all() {
        // Returns a copy, so callers such as tick and the reset methods that call close can
        // iterate while entries are removed from the map.
        return new ArrayList<>(INSTANCES.values());
    }

    // -------------------------------------------------------- Objectifs / coffres

    /** Règle de {@code RewardLock.isChestLocked} appliquée aux objectifs de l'instance. */
    public static boolean isChestLocked(ActiveInstance ai, String objectiveIds) {
        List<String> ids = new ArrayList<>();
        // Entries are trimmed and blanks dropped: "a, ,b" gives [a, b], and an empty string gives
        // an empty list.
        for (String s : objectiveIds.split(",")) if (!s.isBlank()) ids.add(s.trim());
        return RewardLock.isLocked(ai.objectives, ai::objectiveById, ids);
    }

    /** Progression des objectifs de l'instance sur le kill d'un participant. */
    public static void onObjectiveProgress(MinecraftServer server, ActiveInstance ai, String entityId, ServerPlayer killer) {
        if (!ai.isParticipant(killer.getUUID())) return;
        for (Objective o : ai.objectives) {
            // Completed and MANUAL objectives are skipped, and the target must equal the entity
            // id, ignoring case.
            if (o.done() || o.type() == Objective.Type.MANUAL || !entityId.equalsIgnoreCase(o.target())) continue;
            // KILL_COUNT needs count kills. With count 3, the first two kills only report 1/3 and
            // 2/3, and the third falls through to completion. Other non-manual types complete on
            // the first matching kill.
            if (o.type() == Objective.Type.KILL_COUNT) {
                o.setProgress(o.progress() + 1);
                if (o.progress() < o.count()) {
                    notifyGroup(server, ai, "§e[Donjon] « " + o.description() + " » : " + o.progress() + "/" + o.count());
                    continue;
                }
            }
            o.setDone(true);
            if (DungeonConfig.ANNOUNCE_OBJECTIVE_COMPLETE.get()) {
                notifyGroup(server, ai, "§a[Donjon] Objectif accompli : « " + o.description() + " » ! Les coffres liés sont déverrouillés.");
            }
            // Checked after each completion, so the exit hint is sent by the kill that finishes
            // the last objective.
            if (ai.allObjectivesDone()) {
                notifyGroup(server, ai, "§a[Donjon] Tous les objectifs de « " + templateName(server, ai)
                        + " » sont accomplis ! Vous pouvez utiliser le bloc de Sortie.");
            }
        }
    }

    /** Texte de cooldown du joueur : son instance, sinon le donjon en accès direct qu'il a réservé. */
    public static String cooldownText(MinecraftServer server, UUID player) {
        ActiveInstance ai = instanceOfPlayer(player);
        if (ai != null) {
            // A negative remaining time means the cooldown has not been armed yet, so nothing is
            // shown.
            if (ai.cooldownRemainingTicks < 0) return "";
            String time = InstanceManager.describeDuration(Math.max(0, ai.cooldownRemainingTicks));
            return ai.cooldownPaused ? "§b⏸ En pause §7(" + time + " restant)" : "§e⏳ Reset dans §f" + time;
        }
        // Players without an instance fall back to the first reserved direct-access dungeon that
        // lists them as a participant.
        for (Dungeon d : DungeonData.get(server).all()) {
            if (d.isReserved() && d.isParticipant(player)) return DungeonService.cooldownText(server, d);
        }
        return "";
    }

    // ---------------------------------------------------------------- Cycle de vie

    /**
     * Toutes les 40 ticks, pour chaque instance copiée : un participant à l'intérieur met en
     * pause le compte à rebours armé ; personne → il est (ré)armé puis décompté, et l'instance
     * est fermée à 0. Fermée aussi au-delà de la durée max, ou si son modèle n'existe plus.
     */
    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Throttles to one pass per 40 ticks. If game time is below lastCheck, the guard is
        // skipped and a pass runs at once.
        if (now >= lastCheck && now - lastCheck < 40) return; // un temps plus bas : un autre monde a été chargé
        // Elapsed ticks since the last pass, at least 1. lastCheck 1000 and now 1040 give 40.
        // After a reset to 0, or when time moved back (lastCheck 5000, now 100), the step is 1.
        long sinceCheck = Math.max(1L, now - (lastCheck <= 0 ? now : lastCheck));
        lastCheck = now;
        DungeonData data = DungeonData.get(server);

        for (ActiveInstance ai : all()) {
            if (ai.copying) continue;
            Dungeon d = data.byId(ai.templateDungeonId);
            if (d == null) {
                close(server, ai);
                continue;
            }
            boolean participantInside = false;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (ai.isParticipant(p.getUUID()) && p.level().dimension().equals(InstanceDimension.LEVEL_KEY)
                        && ai.contains(p.blockPosition())) {
                    participantInside = true;
                    break;
                }
            }

            long cd = InstanceManager.cooldownTicks(d);
            if (participantInside) {
                // Presence pauses only an armed countdown and announces it once; the paused flag
                // stops repeat messages on later passes.
                if (ai.cooldownRemainingTicks >= 0 && !ai.cooldownPaused) {
                    ai.cooldownPaused = true;
                    notifyGroup(server, ai, "§b[Donjon] Vous êtes revenu dans « " + d.name()
                            + " » : le cooldown est §lEN PAUSE§r§b ("
                            + InstanceManager.describeDuration(Math.max(0, ai.cooldownRemainingTicks))
                            + " restant) tant que vous restez à l'intérieur.");
                }
            } else {
                ai.cooldownPaused = false;
                // Arming happens on the first pass with nobody inside, without a decrement. A
                // 6000-tick cooldown then loses about 40 per pass and closes after roughly 150
                // further passes. A cooldown of 0 arms at 0 and closes on that same pass.
                if (ai.cooldownRemainingTicks < 0) {
                    ai.cooldownRemainingTicks = cd;
                    if (cd > 0) {
                        notifyGroup(server, ai, "§e[Donjon] Dernier membre sorti de « " + d.name()
                                + " ». Réinitialisation dans " + InstanceManager.describeDuration(cd) + ".");
                    }
                } else {
                    ai.cooldownRemainingTicks -= sinceCheck;
                }
                if (ai.cooldownRemainingTicks <= 0) {
                    notifyGroup(server, ai, "§e[Donjon] « " + d.name() + " » a été réinitialisé.");
                    close(server, ai);
                    continue;
                }
            }

            // Seconds are converted to ticks at 20 per second, so 1800 s gives 36000. A value of 0
            // or less disables the limit, and the check applies whether or not anyone is inside.
            long maxRun = InstanceManager.effectiveMaxRunSeconds(d) * 20L;
            if (maxRun > 0 && ai.runStartTick >= 0 && now - ai.runStartTick > maxRun) {
                notifyGroup(server, ai, "§e[Donjon] Temps maximal écoulé : « " + d.name() + " » réinitialisé.");
                close(server, ai);
            }
        }
    }

    /**
     * Ferme une instance : ses participants présents retournent au Noyau du modèle (sinon au
     * spawn) avec leur mode de jeu, la zone est vidée et le slot libéré.
     */
    private static void close(MinecraftServer server, ActiveInstance ai) {
        // Removed first, so lookups such as instanceAt and slotUsed stop seeing it. If the
        // instance dimension is not loaded, closing stops here and the area is not cleared.
        INSTANCES.remove(ai.instanceId);
        ServerLevel level = InstanceDimension.level(server);
        if (level == null) return;
        Dungeon tmpl = DungeonData.get(server).byId(ai.templateDungeonId);
        BlockPos core = tmpl != null ? tmpl.corePos() : null;
        ServerLevel coreLvl = tmpl != null ? server.getLevel(tmpl.dimension()) : null;
        // Only participants standing inside this box in the instance dimension are moved;
        // participants elsewhere keep their position.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!ai.isParticipant(p.getUUID()) || !p.level().dimension().equals(InstanceDimension.LEVEL_KEY)
                    || !ai.contains(p.blockPosition())) continue;
            // The destination is one block above the template's core in the template's dimension.
            // It falls back to the overworld shared spawn when the template, its core or its
            // dimension is unavailable.
            if (core != null && coreLvl != null) {
                p.teleportTo(coreLvl, core.getX() + 0.5, core.getY() + 1.0, core.getZ() + 0.5, p.getYRot(), p.getXRot());
            } else {
                toSpawn(server, p);
            }
            AdventureModeService.restoreNow(p);
        }
        InstanceCopyService.clearBox(level, ai.min, ai.max);
    }

    private static void toSpawn(MinecraftServer server, ServerPlayer p) {
        ServerLevel ow = server.overworld();
        BlockPos s = ow.getSharedSpawnPos();
        p.teleportTo(ow, s.getX() + 0.5, s.getY() + 1.0, s.getZ() + 0.5, p.getYRot(), p.getXRot());
    }

    /** Ferme toutes les instances d'un donjon ; renvoie leur nombre. */
    public static int resetTemplateInstances(MinecraftServer server, UUID templateId) {
        int n = 0;
        // Iterates a snapshot because close removes entries from the live map.
        for (ActiveInstance ai : all()) {
            if (ai.templateDungeonId.equals(templateId)) {
                close(server, ai);
                n++;
            }
        }
        return n;
    }

    public static void onTemplateDeleted(MinecraftServer server, UUID templateId) {
        resetTemplateInstances(server, templateId);
    }

    /** Ferme l'instance du joueur ; faux s'il n'en a pas. */
    public static boolean resetPlayerInstance(MinecraftServer server, UUID player) {
        ActiveInstance ai = instanceOfPlayer(player);
        if (ai == null) return false;
        close(server, ai);
        return true;
    }

    /** Ferme toutes les instances et annule les copies en file. */
    public static int closeAll(MinecraftServer server) {
        InstanceCopyService.cancelAll();
        List<ActiveInstance> list = all();
        for (ActiveInstance ai : list) close(server, ai);
        return list.size();
    }

    // ---------------------------------------------------------------- Joueurs perdus

    /** Ramène au spawn les joueurs de la dimension d'instances hors de toute instance active. */
    public static void rescueStrandedPlayers(MinecraftServer server) {
        // Reuses the login check for every online player, so anyone in the instance dimension but
        // outside all active boxes goes to the overworld spawn.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) onPlayerLogin(p);
    }

    public static void onPlayerLogin(ServerPlayer player) {
        if (!player.level().dimension().equals(InstanceDimension.LEVEL_KEY)) return;
        // A player inside the box of a still-copying instance counts as inside, since instanceAt
        // ignores the copying flag.
        if (instanceAt(player.serverLevel(), player.blockPosition()) != null) return;
        toSpawn(player.getServer(), player);
        AdventureModeService.restoreNow(player);
    }

    /** Nouveau serveur : aucune instance ni copie d'un serveur précédent ne survit. */
    public static void onServerStarted(MinecraftServer server) {
        // Clears static state left from an earlier server in the same process; setting lastCheck
        // back to 0 makes the first elapsed step 1.
        INSTANCES.clear();
        InstanceCopyService.cancelAll();
        lastCheck = 0L;
    }

    private static String templateName(MinecraftServer server, ActiveInstance ai) {
        Dungeon d = DungeonData.get(server).byId(ai.templateDungeonId);
        return d != null ? d.name() : "?";
    }

    /**
     * Messages go to the online members of the reservation, the same set onCopied teleports, and
     * not to the participant list.
     */
    private static void notifyGroup(MinecraftServer server, ActiveInstance ai, String msg) {
        for (ServerPlayer p : PartyManager.onlineMembersOf(server, ai.reservedBy)) {
            p.sendSystemMessage(Component.literal(msg));
        }
    }
}
