// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (dungeonmod's test host; not the real game).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** The registries by their id (DeferredRegister finds its target here). */
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);

    static {
        // Loading these classes registers the vanilla entries (each class registers its own constants).
        Object[] vanilla = {Blocks.AIR, Items.AIR, EntityType.ZOMBIE};
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        return REGISTRY.register(key.location(), new Registry<>(key));
    }
}
