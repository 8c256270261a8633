// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
