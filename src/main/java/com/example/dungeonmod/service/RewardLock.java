package com.example.dungeonmod.service;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Verrouillage des coffres de récompense selon l'état des objectifs du donjon.
 */
public final class RewardLock {

    private RewardLock() {}

    /**
     * Verrouille tous les objectifs (remet l'état à "non terminé").
     * L'état vit directement sur chaque Objective du donjon.
     */
    public static void lockAll(MinecraftServer server, Dungeon d) {
        for (Objective o : d.objectives()) o.setDone(false);
    }

    /** Marque un objectif comme terminé : ses coffres liés se déverrouillent. */
    public static void completeObjective(MinecraftServer server, Dungeon d, Objective o) {
        // No chest is touched; lock state is read from the objectives when a chest is checked.
        o.setDone(true);
    }

    /** Vrai si le coffre est encore verrouillé par ses objectifs. */
    public static boolean isChestLocked(Dungeon d, RewardChestBlockEntity be) {
        if (!be.isLockedByObjective()) return false; // coffre libre
        return isLocked(d.objectives(), d::objectiveById, be.objectiveIds());
    }

    /** Règle commune (donjon enregistré ou instance) : vrai si les objectifs {@code ids} gardent le coffre fermé. */
    public static boolean isLocked(List<Objective> objectives, Function<String, Objective> byId, List<String> ids) {
        // All linked objectives must be done; an id that resolves to no objective keeps the chest
        // locked.
        if (!ids.isEmpty()) {
            // Coffre multi-objectifs : déverrouillé uniquement si tous sont terminés.
            for (String id : ids) {
                Objective o = byId.apply(id);
                if (o == null || !o.done()) return true;
            }
            return false;
        }

        // Coffre sans liaison précise : dès qu'un objectif du donjon est terminé, il s'ouvre.
        for (Objective o : objectives) {
            if (o.done()) return false;
        }
        return true;
    }

    /** Vrai si le coffre à cette position est verrouillé, ou introuvable. */
    public static boolean isChestLockedAt(MinecraftServer server, Dungeon d, BlockPos pos) {
        ServerLevel level = server.getLevel(d.dimension());
        // A missing level, or a position without a reward chest, counts as locked.
        if (level == null) return true;
        if (level.getBlockEntity(pos) instanceof RewardChestBlockEntity be) {
            return isChestLocked(d, be);
        }
        return true;
    }
}
