/*
 * Listens to server game events to advance dungeon objectives and relay group notifications. On a
 * living entity's death, a death in the instance dimension is passed to the instance manager. A
 * death elsewhere advances the objectives of the reserved dungeon at that spot, but only when the
 * killer belongs to the reserving group. Objective changes are announced to the reserving group's
 * online members, and the dungeon store is marked dirty. Login and logout events are forwarded to
 * the party, instance and adventure-mode services.
 */
package com.example.dungeonmod.event;

import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstance;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.AdventureModeService;
import com.example.dungeonmod.instance.InstanceDimension;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.service.PartyManager;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Événements : progression des objectifs, notifications de groupe, connexion et déconnexion. */
public class DungeonEventHandler {

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        Level level = dead.level();
        // Deaths are handled only on the logical server, which owns the saved data and the
        // instances.
        if (level.isClientSide()) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        // Objectifs d'une instance (dimension dédiée)
        if (level.dimension().equals(InstanceDimension.LEVEL_KEY) && level instanceof ServerLevel sl) {
            ActiveInstance ai = null;
            ServerPlayer killer = (event.getSource().getEntity() instanceof ServerPlayer p) ? p : null;
            if (killer != null) {
                ai = ActiveInstanceManager.instanceOfPlayer(killer.getUUID());
                // If the killer's registered instance does not contain the killer's position, the
                // instance is looked up by that position instead.
                if (ai != null && !ai.contains(killer.blockPosition())) ai = ActiveInstanceManager.instanceAt(sl, killer.blockPosition());
            }
            // With no killer, or no instance found through the killer, the instance is located
            // from the death position.
            if (ai == null) ai = ActiveInstanceManager.instanceAt(sl, dead.blockPosition());
            // Progress is reported only for player kills; environmental or mob kills are located
            // but ignored.
            if (ai != null && killer != null) {
                ActiveInstanceManager.onObjectiveProgress(server, ai, entityId(dead), killer);
            }
            return;
        }

        // Mode legacy : donjon réservé à l'emplacement de la mort, dans le même monde
        Dungeon d = DungeonData.get(server).at(level.dimension(), dead.blockPosition());
        if (d == null || !d.isReserved()) return;

        // Le tueur doit être membre du groupe QUI A RÉSERVÉ ce donjon (anti-grief)
        if (!(event.getSource().getEntity() instanceof Player killer)) return;
        UUID reservedBy = d.reservedBy();
        // An unreserved-by-anyone dungeon has no group check, so any player kill counts.
        if (reservedBy != null) {
            // Membership is tested against online members only, so a kill by a player the party
            // service does not list as online is ignored.
            boolean isMember = PartyManager.onlineMembersOf(server, reservedBy).stream()
                    .anyMatch(m -> m.getUUID().equals(killer.getUUID()));
            if (!isMember) return;
        }

        String deadId = entityId(dead);
        boolean changed = false;
        // Every unfinished objective is checked, so one death can advance several objectives with
        // the same target.
        for (Objective o : d.objectives()) {
            if (o.done()) continue;
            switch (o.type()) {
                case KILL_BOSS -> {
                    if (deadId.equalsIgnoreCase(o.target())) {
                        complete(server, d, o);
                        changed = true;
                    }
                }
                case KILL_COUNT -> {
                    if (deadId.equalsIgnoreCase(o.target())) {
                        // For example, with count 3 a third matching kill raises progress from 2
                        // to 3 and completes the objective. A second kill raises it from 1 to 2
                        // and sends "2/3".
                        o.setProgress(o.progress() + 1);
                        changed = true;
                        if (o.progress() >= o.count()) {
                            complete(server, d, o);
                        } else {
                            notify(server, d, "§e[Donjon] « " + o.description() + " » : " + o.progress() + "/" + o.count());
                        }
                    }
                }
                default -> { }
            }
        }
        // Objectives are changed in place on the stored Dungeon, so the store is marked dirty once
        // after the loop.
        if (changed) DungeonData.get(server).markDirty();
    }

    /**
     * Marks the objective done, announces it if the config allows, then announces completion of
     * the whole dungeon when allObjectivesDone reports true.
     */
    private void complete(MinecraftServer server, Dungeon d, Objective o) {
        o.setDone(true);
        if (DungeonConfig.ANNOUNCE_OBJECTIVE_COMPLETE.get()) {
            notify(server, d, "§a[Donjon] Objectif accompli : « " + o.description() + " » ! Les coffres liés sont déverrouillés.");
        }
        if (d.allObjectivesDone()) {
            notify(server, d, "§a[Donjon] Tous les objectifs de « " + d.name() + " » sont accomplis ! Vous pouvez utiliser le bloc de Sortie.");
        }
    }

    private void notify(MinecraftServer server, Dungeon d, String msg) {
        // Messages go only to online members of the reserving group, and an unreserved dungeon
        // sends none.
        if (d.reservedBy() == null) return;
        for (var p : PartyManager.onlineMembersOf(server, d.reservedBy())) {
            p.sendSystemMessage(Component.literal(msg));
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PartyManager.onLogout(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer sp) {
            AdventureModeService.onLogout(sp);
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ActiveInstanceManager.onPlayerLogin(sp);
        }
    }

    private static String entityId(LivingEntity e) {
        // Gives the entity type's registry id as text, such as "minecraft:zombie". Objective
        // targets are compared against it ignoring case.
        ResourceLocation rl = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        return rl == null ? "" : rl.toString();
    }
}
