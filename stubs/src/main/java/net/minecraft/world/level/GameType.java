// Stand-in for Minecraft's net.minecraft.world.level.GameType (dungeonmod's test host; not the real game).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
