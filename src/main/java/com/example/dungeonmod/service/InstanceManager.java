package com.example.dungeonmod.service;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Gère le cycle de vie d'un run de donjon : réservation de groupe, cooldown
 * d'auto-reset une fois le groupe sorti, et durée maximale d'un run.
 */
public final class InstanceManager {
    /**
     * Static utility holder; never instantiated.
     */
    private InstanceManager() {}

    /**
     * Shared by every world the server loads. A value of 0 or less means tick() has not run yet.
     */
    private static long lastCheck = 0L;

    /**
     * Lance un run pour le {@code player}. S'il est dans un groupe, tous les
     * membres deviennent participants et, sur un nouveau run, les membres en
     * ligne sont téléportés ensemble ; sinon seul le joueur est pris.
     */
    public static String startRun(ServerPlayer player, Dungeon d) {
        MinecraftServer server = player.getServer();
        UUID group = PartyManager.reservationIdFor(player.getUUID());
        long now = player.serverLevel().getGameTime();
        Party party = PartyManager.partyOf(player.getUUID());
        boolean inParty = party != null;

        // Occupé par un AUTRE groupe ?
        if (d.isReserved() && !group.equals(d.reservedBy())) {
            return "§c[Donjon] « " + d.name() + " » est déjà occupé par un autre groupe.";
        }

        // Limite de taille de groupe (par carte ou config globale)
        int maxGroup = effectiveMaxGroupSize(d);
        // A limit of 0 or less means unlimited. Solo players are never checked.
        if (inParty && maxGroup > 0 && party.size() > maxGroup) {
            return "§c[Donjon] Votre groupe (" + party.size() + ") dépasse la limite de "
                    + maxGroup + " joueurs pour « " + d.name() + " ».";
        }

        // Only an unreserved dungeon starts a new run. A rejoin keeps the current state and start
        // tick and only adds participants.
        boolean freshRun = !d.isReserved();
        if (freshRun) {
            d.resetRun();
            d.setReservedBy(group);
            d.setRunStartTick(now);

            RewardLock.lockAll(server, d);

            // Les spawners sont activés maintenant qu'un run démarre réellement.
            setSpawnersActive(server, d, true);
        }

        // Marque tous les membres du groupe (ou le joueur seul) comme participants
        if (inParty) {
            // Every party member becomes a participant, offline ones included. Only online members
            // are teleported below.
            for (UUID m : party.members()) d.addParticipant(m);
        } else {
            d.addParticipant(player.getUUID());
        }
        d.setLastSeenTick(now);
        DungeonData.get(server).markDirty();

        // Téléportation directe à l'entrée
        if (d.entrance() != null) {
            ServerLevel level = server.getLevel(d.dimension());
            if (level != null) {
                BlockPos e = d.entrance();
                // On a rejoin or a solo start only the caller moves, so members already inside
                // stay where they are.
                if (freshRun && inParty) {
                    // Le groupe entier (membres en ligne) est téléporté à l'entrée du donjon.
                    for (ServerPlayer m : PartyManager.onlineMembersOf(server, group)) {
                        // The +0.5 offsets put the player in the middle of the entrance block.
                        m.teleportTo(level, e.getX() + 0.5, e.getY(), e.getZ() + 0.5, m.getYRot(), m.getXRot());
                    }
                } else {
                    player.teleportTo(level, e.getX() + 0.5, e.getY(), e.getZ() + 0.5, player.getYRot(), player.getXRot());
                }
            }
        }

        String who = inParty ? "groupe (" + PartyManager.describe(server, player.getUUID()) + "§r)" : "solo";
        return "§a[Donjon] Run lancé dans « " + d.name() + " » en " + who
                + ". Objectif : " + DungeonService.objectiveText(d);
    }

    /**
     * Réinitialise le run : reverrouille les sources de drop si l'option est
     * active, vide le loot des coffres de récompense et stoppe les spawners.
     */
    public static void resetRun(MinecraftServer server, Dungeon d) {
        d.resetRun();

        // Les sources de drop sont REVERROUILLÉES pour le prochain run (selon l'option
        // du donjon, sinon la config globale). Si désactivé, les coffres restent claim
        // (déjà fouillés) ; on les vide quoi qu'il en soit et on stoppe les spawners.
        if (effectiveRelock(d)) {
            RewardLock.lockAll(server, d);
        }
        clearChestClaims(server, d);

        // Le donjon est fermé → tous les spawners se mettent en veille.
        setSpawnersActive(server, d, false);

        d.setLastResetTick(server.overworld().getGameTime());
        DungeonData.get(server).markDirty();
    }

    /**
     * Active / désactive les vagues sur tous les spawners listés dans le donjon.
     * Les spawners non chargés sont silencieusement sautés : on ne force pas
     * un chargement de chunk.
     */
    private static void setSpawnersActive(MinecraftServer server, Dungeon d, boolean active) {
        ServerLevel level = server.getLevel(d.dimension());
        if (level == null) return;
        for (BlockPos pos : d.spawners()) {
            // Chunks are never loaded here, so a spawner in an unloaded chunk keeps its previous
            // wave state.
            if (!level.isLoaded(pos)) continue;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof DungeonSpawnerBlockEntity spawner) {
                if (active) spawner.startWaves();
                else spawner.stopWaves();
            }
        }
    }

    /** Cooldown avant auto-reset, en ticks (0 si désactivé). */
    public static long cooldownTicks(Dungeon d) {
        int hours = effectiveCooldownHours(d);
        if (hours <= 0) return 0;
        // The long literals keep the product from overflowing int. For example, 2 h gives 2 × 3600
        // × 20 = 144000 ticks.
        return hours * 3600L * 20L;
    }

    /** Cooldown effectif d'un donjon (priorité carte > config globale). */
    public static int effectiveCooldownHours(Dungeon d) {
        // A negative per-dungeon override means "not set" and falls back to the global config. The
        // same rule applies to the three getters below.
        return d.resetCooldownHours() >= 0 ? d.resetCooldownHours()
                : DungeonConfig.AUTO_RESET_COOLDOWN_HOURS.get();
    }

    /** Le donjon doit-il reverrouiller ses drops au reset (effectif) ? */
    public static boolean effectiveRelock(Dungeon d) {
        // The override is a tri-state: 1 means relock, 0 or any other non-negative value means
        // don't, and a negative value uses the config.
        return d.relockOnResetOverride() >= 0 ? d.relockOnResetOverride() == 1
                : DungeonConfig.RELOCK_ON_RESET.get();
    }

    /** Durée max d'un run (effectif), en secondes. */
    public static int effectiveMaxRunSeconds(Dungeon d) {
        return d.maxRunSecondsOverride() >= 0 ? d.maxRunSecondsOverride()
                : DungeonConfig.MAX_RUN_SECONDS.get();
    }

    /** Taille max du groupe (effective). */
    public static int effectiveMaxGroupSize(Dungeon d) {
        return d.maxGroupSizeOverride() >= 0 ? d.maxGroupSizeOverride()
                : DungeonConfig.MAX_GROUP_SIZE.get();
    }

    /** Vide le loot tiré des coffres de récompense chargés du donjon. */
    private static void clearChestClaims(MinecraftServer server, Dungeon d) {
        ServerLevel level = server.getLevel(d.dimension());
        if (level == null) return; // dimension du donjon non chargée : rien à faire
        for (BlockPos pos : d.rewardChests()) {
            // A chest in an unloaded chunk keeps its loot through this reset.
            if (!level.isLoaded(pos)) continue;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof RewardChestBlockEntity chest) {
                chest.clearLoot();
            }
        }
    }

    /**
     * Avance l'état de chaque run réservé (toutes les 40 ticks) :
     * <ul>
     *   <li>au moins un participant est DANS le donjon → le compte à rebours,
     *       s'il est armé, est mis en pause ;</li>
     *   <li>sinon → (re)arme le compte à rebours au cooldown complet et notifie
     *       le groupe, ou décompte le temps écoulé depuis la dernière
     *       vérification ; reset quand il descend à 0.</li>
     * </ul>
     * Un run qui dépasse sa durée maximale est aussi réinitialisé. Seuls les
     * joueurs connectés présents dans la dimension et la zone du donjon
     * comptent comme "dans le donjon".
     */
    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Runs at most once every 40 ticks. If the clock went backwards (now < lastCheck), the
        // pass runs at once instead of waiting for the old time to come back.
        if (now >= lastCheck && now - lastCheck < 40) return; // un temps plus bas : un autre monde a été chargé
        // On the first pass there is no earlier check, so elapsed time starts from now.
        long lastTickGameTime = lastCheck <= 0 ? now : lastCheck; // pour le décompte rattrapé
        lastCheck = now;
        DungeonData data = DungeonData.get(server);

        for (Dungeon d : data.all()) {
            if (!d.isReserved()) continue;
            // Les dimensions non chargées sont ignorées silencieusement.
            ServerLevel level = server.getLevel(d.dimension());
            if (level == null) continue;

            boolean participantInside = false;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!d.isParticipant(p.getUUID())) continue;
                if (!p.level().dimension().equals(d.dimension())) continue;
                if (d.contains(d.dimension(), p.blockPosition())) {
                    participantInside = true;
                    break;
                }
            }

            long cd = cooldownTicks(d);
            // Elapsed ticks since the previous pass, at least 1. For example, lastCheck 1000 and
            // now 1040 give 40. The first pass or a clock jump backwards gives 1, so the countdown
            // never grows.
            long sinceCheck = Math.max(1L, now - lastTickGameTime);
            // Every reserved dungeon in a loaded dimension is marked dirty on each pass.
            data.markDirty(); // pause et compte à rebours changent ci-dessous

            if (participantInside) {
                // Participant présent — met en pause le compte à rebours s'il est armé
                d.setLastSeenTick(now);
                // A negative remaining value means the countdown is not armed. The paused check
                // makes the message go out once, not on every pass while players stay inside.
                if (d.cooldownRemainingTicks() >= 0 && !d.cooldownPaused()) {
                    d.setCooldownPaused(true);
                    notifyGroup(server, d, "§b[Donjon] Vous êtes revenu dans « " + d.name()
                            + " » : le cooldown est §lEN PAUSE§r§b ("
                            + describeDuration(Math.max(0, d.cooldownRemainingTicks())) + " restant) tant que vous restez à l'intérieur.");
                }
            } else {
                // SORTI — réarme / décompte / auto-reset via le compte à rebours.
                d.setCooldownPaused(false);
                // Arms the countdown at the full cooldown the first time nobody is inside. With
                // the cooldown disabled (cd = 0) it is armed at 0, so the check below resets the
                // run in this same pass.
                if (d.cooldownRemainingTicks() < 0) {
                    d.setCooldownRemainingTicks(Math.max(0, cd));
                    data.markDirty();
                    if (cd > 0) {
                        notifyGroup(server, d, "§e[Donjon] Dernier membre sorti de « " + d.name()
                                + " ». Réinitialisation dans " + describeDuration(cd) + ".");
                    }
                } else {
                    // Only time spent outside is subtracted. Ticks spent paused are never counted.
                    d.setCooldownRemainingTicks(d.cooldownRemainingTicks() - sinceCheck);
                }
                if (d.cooldownRemainingTicks() <= 0) {
                    notifyGroup(server, d, "§e[Donjon] « " + d.name() + " » a été réinitialisé.");
                    resetRun(server, d);
                    // The run is already reset, so the max-duration check is skipped.
                    continue;
                }
            }

            // Durée max d'un run (effectif : par carte ou global) → auto-expire
            long maxRun = effectiveMaxRunSeconds(d) * 20L;
            // A limit of 0 or less disables the check, and so does a run with no start tick
            // (negative). For example, 1800 s gives 36000 ticks.
            boolean overTime = maxRun > 0 && d.runStartTick() >= 0
                    && now - d.runStartTick() > maxRun;
            if (overTime) {
                notifyGroup(server, d, "§e[Donjon] Temps maximal écoulé : « " + d.name() + " » réinitialisé.");
                resetRun(server, d);
            }
        }
    }

    /** Durée humaine "Nh Mmin" / "Mmin" / "Ss" — utilisée par les messages de cooldown. */
    public static String describeDuration(long ticks) {
        // Integer division truncates. For example, 90000 ticks = 4500 s gives "1h15min", 119 s
        // gives "1min", and fewer than 20 ticks gives "0s".
        long seconds = ticks / 20;
        if (seconds >= 3600) {
            long h = seconds / 3600;
            long m = (seconds % 3600) / 60;
            return m > 0 ? (h + "h" + m + "min") : (h + "h");
        }
        if (seconds >= 60) return (seconds / 60) + "min";
        return seconds + "s";
    }

    private static void notifyGroup(MinecraftServer server, Dungeon d, String msg) {
        // An unreserved dungeon has no group, so nobody is notified.
        if (d.reservedBy() == null) return;
        for (ServerPlayer p : PartyManager.onlineMembersOf(server, d.reservedBy())) {
            p.sendSystemMessage(Component.literal(msg));
        }
    }
}
