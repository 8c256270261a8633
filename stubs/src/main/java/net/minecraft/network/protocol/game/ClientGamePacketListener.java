// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (dungeonmod's test host; not the real game).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
