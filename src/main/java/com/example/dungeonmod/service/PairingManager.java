/*
 * Keeps, for each player UUID, a block position waiting to be linked, in three separate static
 * HashMaps for entrance, chest and spawner. Each kind has the same three calls: set stores a
 * position and replaces any earlier one, peek reads it and leaves it in place, and consume removes
 * it and returns it. clear drops all three kinds for one player.
 */
package com.example.dungeonmod.service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Positions en attente de liaison, par joueur (entrée, coffre, spawner).
 * Serveur uniquement, conservées en mémoire : rien n'est synchronisé au réseau
 * ni sauvegardé.
 */
public final class PairingManager {
    private PairingManager() {}

    /** Entrée en attente de liaison. */
    private static final Map<UUID, BlockPos> PENDING_ENTRANCE = new HashMap<>();
    /** Coffre en attente de liaison. */
    private static final Map<UUID, BlockPos> PENDING_CHEST = new HashMap<>();
    /** Spawner en attente de liaison. */
    private static final Map<UUID, BlockPos> PENDING_SPAWNER = new HashMap<>();

    // ─── Entrée ───────────────────────────────────────────────────────────
    public static void setPendingEntrance(UUID player, BlockPos entrance) {
        // immutable() stores a fixed copy, so a later change to a mutable position passed in does
        // not move the pending entry.
        PENDING_ENTRANCE.put(player, entrance.immutable());
    }

    @Nullable
    public static BlockPos consumePendingEntrance(UUID player) {
        // Returns null when nothing is pending, and the removal means an entry is used at most
        // once.
        return PENDING_ENTRANCE.remove(player);
    }

    @Nullable
    public static BlockPos peekPendingEntrance(UUID player) {
        return PENDING_ENTRANCE.get(player);
    }

    // ─── Coffre ───────────────────────────────────────────────────────────
    public static void setPendingChest(UUID player, BlockPos chest) {
        PENDING_CHEST.put(player, chest.immutable());
    }

    @Nullable
    public static BlockPos consumePendingChest(UUID player) {
        return PENDING_CHEST.remove(player);
    }

    @Nullable
    public static BlockPos peekPendingChest(UUID player) {
        return PENDING_CHEST.get(player);
    }

    // ─── Spawner ──────────────────────────────────────────────────────────
    public static void setPendingSpawner(UUID player, BlockPos spawner) {
        PENDING_SPAWNER.put(player, spawner.immutable());
    }

    @Nullable
    public static BlockPos consumePendingSpawner(UUID player) {
        return PENDING_SPAWNER.remove(player);
    }

    @Nullable
    public static BlockPos peekPendingSpawner(UUID player) {
        return PENDING_SPAWNER.get(player);
    }

    /**
     * Removing a key that is not present does nothing, so this can be called whether or not
     * anything is pending.
     */
    public static void clear(UUID player) {
        PENDING_ENTRANCE.remove(player);
        PENDING_CHEST.remove(player);
        PENDING_SPAWNER.remove(player);
    }
}
