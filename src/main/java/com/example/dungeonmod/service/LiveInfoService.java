/*
 * Every 10 overworld game ticks, finds each online player whose open menu is a DungeonCoreMenu or
 * DungeonConfigMenu and sends them a CoreInfoSyncPayload. tick handles the throttle and reads the
 * core position from the menu, and push builds the three text lines. The party line is always
 * filled in, while the status and cooldown lines are filled only when the core at that position
 * names a known dungeon.
 */
package com.example.dungeonmod.service;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.menu.DungeonConfigMenu;
import com.example.dungeonmod.menu.DungeonCoreMenu;
import com.example.dungeonmod.network.CoreInfoSyncPayload;
import com.example.dungeonmod.region.Dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pousse périodiquement (~10t) une {@link CoreInfoSyncPayload} au joueur dont
 * l'{@code AbstractContainerMenu} est un {@link DungeonCoreMenu} ou un
 * {@link DungeonConfigMenu} (party + cooldown + statut du donjon).
 */
public final class LiveInfoService {
    private LiveInfoService() {}

    /**
     * Starts at 0, so any game time below 10 is skipped until the clock reaches 10.
     */
    private static long last = 0;

    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // If time went backwards (now < last), the check runs at once. Example: last=100, now=105
        // is skipped, but now=110 or now=50 runs.
        if (now >= last && now - last < 10) return; // un temps plus bas : un autre monde a été chargé
        last = now;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Le menu courant est-il une interface de donjon pertinente ?
            AbstractContainerMenu menu = p.containerMenu;
            BlockPos corePos = null;
            if (menu instanceof DungeonCoreMenu cm) {
                corePos = cm.getCorePos();
            } else if (menu instanceof DungeonConfigMenu dm) {
                corePos = dm.getPos();
            } else {
                continue;
            }
            push(server, p, corePos);
        }
    }

    private static void push(MinecraftServer server, ServerPlayer p, BlockPos corePos) {
        String party = PartyManager.describe(server, p.getUUID());
        // Both lines stay empty when there is no core block entity here, it has no dungeon id, or
        // the id is unknown.
        String statusLine = "";
        String cooldownLine = "";
        // The block entity is read from the player's current level, not from a dungeon dimension.
        if (corePos != null && p.level().getBlockEntity(corePos) instanceof DungeonCoreBlockEntity core
                && core.getDungeonId() != null) {
            Dungeon d = DungeonData.get(server).byId(core.getDungeonId());
            if (d != null) {
                statusLine = DungeonService.statusText(d);
                cooldownLine = ActiveInstanceManager.cooldownText(server, p.getUUID());
            }
        }
        PacketDistributor.sendToPlayer(p, new CoreInfoSyncPayload(party, cooldownLine, statusLine));
    }
}
