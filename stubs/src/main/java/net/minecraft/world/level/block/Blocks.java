// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    private Blocks() {}

    /**
     * A plain Block with default properties, unlike the game's AirBlock, which is marked as air.
     */
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5f)));

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
