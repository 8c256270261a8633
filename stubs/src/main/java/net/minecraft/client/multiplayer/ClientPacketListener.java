// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (dungeonmod's test host; not the real game).
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The players online on the server the client is bound to. */
    public Collection<PlayerInfo> getOnlinePlayers() {
        // Builds new PlayerInfo objects on each call, whereas the game returns the ones it keeps.
        return minecraft.serverPlayer().getServer().getPlayerList().getPlayers().stream()
                .map(p -> new PlayerInfo(p.getGameProfile())).toList();
    }
}
