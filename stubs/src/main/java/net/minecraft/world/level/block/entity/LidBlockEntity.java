// Stand-in for Minecraft's net.minecraft.world.level.block.entity.LidBlockEntity (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    float getOpenNess(float partialTicks);
}
