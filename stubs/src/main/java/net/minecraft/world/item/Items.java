// Stand-in for Minecraft's net.minecraft.world.item.Items (dungeonmod's test host; not the real game).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only three of Minecraft's items.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }
}
