// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredItem (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    protected DeferredItem(ResourceKey<Item> key) { super(key); }
}
