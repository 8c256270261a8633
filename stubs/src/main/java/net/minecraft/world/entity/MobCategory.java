// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
