// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider (dungeonmod's test host; not the real game).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {}
}
