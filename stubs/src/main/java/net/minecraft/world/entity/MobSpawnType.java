// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

public enum MobSpawnType { SPAWNER }
