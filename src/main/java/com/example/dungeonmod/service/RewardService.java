/*
 * Decides whether a player may open a reward chest, returning null to allow it or a coloured
 * refusal message otherwise. A chest inside an active instance is judged by that instance's own
 * objectives through ActiveInstanceManager. For any other chest, the registered Dungeon is
 * resolved, first by the chest's stored dungeon id and then by its position.
 * RewardLock.isChestLocked then applies the objective rule.
 */
package com.example.dungeonmod.service;

import com.example.dungeonmod.DungeonMod;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstance;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.InstanceDimension;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Logique pure du Coffre de récompense — sans dépendance UI.
 */
public final class RewardService {

    private RewardService() {}

    /**
     * Vérifie si le joueur peut ouvrir le coffre.
     * @return message d'erreur, chaîne vide si le joueur n'est pas côté serveur,
     *         ou {@code null} si ouverture autorisée.
     */
    @Nullable
    public static String checkLock(Player playerRaw, RewardChestBlockEntity be) {
        // A non-server player gets an empty string rather than null, so callers can tell this case
        // apart from an allowed opening.
        if (!(playerRaw instanceof ServerPlayer player)) return "";
        if (!be.isLockedByObjective()) return null; // coffre libre

        // Coffre situé dans une instance active : il se déverrouille selon les objectifs
        // de l'instance, pas ceux du donjon enregistré.
        if (player.level().dimension().equals(InstanceDimension.LEVEL_KEY)
                && player.level() instanceof ServerLevel sl) {
            ActiveInstance ai = ActiveInstanceManager.instanceAt(sl, be.getBlockPos());
            // If no active instance covers this position, the check falls through to the
            // registered-dungeon logic below.
            if (ai != null) {
                boolean locked = ActiveInstanceManager.isChestLocked(ai, be.getObjectiveId());
                if (locked) {
                    StringBuilder objs = new StringBuilder();
                    // Each instance objective is logged as its id followed by (✔) when done or (✗)
                    // when not.
                    for (Objective o : ai.objectives) objs.append(o.id()).append(o.done() ? "(✔) " : "(✗) ");
                    DungeonMod.LOGGER.info(
                            "[DungeonMod] Coffre verrouillé. lié à '{}' ; objectifs instance : {}",
                            be.getObjectiveId(), objs.toString().trim());
                    return "§c[Donjon] Coffre verrouillé : accomplissez l'objectif d'abord !";
                }
                return null;
            }
        }

        Dungeon d = resolveDungeon(player, be);
        if (d == null)
            return "§c[Donjon] Ce coffre est verrouillé (aucun donjon lié).";

        if (RewardLock.isChestLocked(d, be)) {
            String objId = be.getObjectiveId();
            // The objective is named only when the chest holds a non-blank objective id that the
            // dungeon resolves. Otherwise a generic message is returned.
            Objective o = (objId != null && !objId.isBlank()) ? d.objectiveById(objId) : null;
            if (o != null)
                return "§c[Donjon] Coffre verrouillé : accomplissez « " + o.description() + " » d'abord !";
            return "§c[Donjon] Coffre verrouillé : accomplissez l'objectif d'abord !";
        }
        return null;
    }

    @Nullable
    private static Dungeon resolveDungeon(ServerPlayer player, RewardChestBlockEntity be) {
        DungeonData data = DungeonData.get(player.getServer());
        // A stored dungeon id takes priority. If it is unset or no longer resolves, the dungeon
        // containing the chest's position in the player's dimension is used, which may also be
        // null.
        if (be.getDungeonId() != null) {
            Dungeon d = data.byId(be.getDungeonId());
            if (d != null) return d;
        }
        return data.at(player.level().dimension(), be.getBlockPos());
    }
}
