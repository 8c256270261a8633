// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (dungeonmod's test host; not the real game).
package net.minecraft.world;

/** The local difficulty a mob is finalized with (nothing here reads it). */
public class DifficultyInstance {}
