// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor (dungeonmod's test host; not the real game).
package net.minecraft.world.level;

/** A server-side level (what Mob.finalizeSpawn is given). */
public interface ServerLevelAccessor {}
