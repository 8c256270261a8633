// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderer (dungeonmod's test host; not the real game).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Nothing is drawn here: a renderer is only built and kept. */
public interface BlockEntityRenderer<T extends BlockEntity> {}
