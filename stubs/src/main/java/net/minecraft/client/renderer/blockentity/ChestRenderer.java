// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.ChestRenderer (dungeonmod's test host; not the real game).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;

/** Draws nothing here. */
public class ChestRenderer<T extends BlockEntity & LidBlockEntity> implements BlockEntityRenderer<T> {
    public ChestRenderer(BlockEntityRendererProvider.Context context) {}
}
