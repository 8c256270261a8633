// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderers (dungeonmod's test host; not the real game).
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Renderer providers by block entity type, filled by EntityRenderersEvent.RegisterRenderers. */
public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    @Nullable
    public static BlockEntityRendererProvider<?> provider(BlockEntityType<?> type) { return PROVIDERS.get(type); }
}
