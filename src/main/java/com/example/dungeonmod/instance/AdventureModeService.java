package com.example.dungeonmod.instance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Mode aventure dans les instances : le mode de jeu d'origine est retenu à l'entrée
 * et rendu dès que le joueur quitte la dimension d'instances.
 */
public final class AdventureModeService {
    private AdventureModeService() {}

    /** Mode de jeu d'avant l'instance, par joueur. */
    private static final Map<UUID, GameType> PREVIOUS = new HashMap<>();

    public static void tick(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Outside the instance dimension the recorded mode is restored every tick; without a
            // record, nothing happens.
            if (!p.level().dimension().equals(InstanceDimension.LEVEL_KEY)) {
                restoreNow(p);
                continue;
            }
            ActiveInstance ai = ActiveInstanceManager.instanceAt(p.serverLevel(), p.blockPosition());
            // Outside any box, or during a copy, the game mode is left as is.
            if (ai == null || ai.copying) continue;
            // putIfAbsent keeps the mode from before the first entry; later ticks see ADVENTURE
            // and must not overwrite it.
            PREVIOUS.putIfAbsent(p.getUUID(), p.gameMode.getGameModeForPlayer());
            if (p.gameMode.getGameModeForPlayer() != GameType.ADVENTURE) p.setGameMode(GameType.ADVENTURE);
        }
    }

    /** Rend tout de suite au joueur son mode de jeu retenu (s'il y en a un). */
    public static void restoreNow(ServerPlayer player) {
        // remove makes the restore one-shot; a second call does nothing.
        GameType previous = PREVIOUS.remove(player.getUUID());
        if (previous != null) player.setGameMode(previous);
    }

    public static void onLogout(ServerPlayer player) {
        // Restored on logout so the player is saved with the original mode.
        restoreNow(player);
    }
}
