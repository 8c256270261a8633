// Stand-in for Minecraft's net.minecraft.world.InteractionResult (dungeonmod's test host; not the real game).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
