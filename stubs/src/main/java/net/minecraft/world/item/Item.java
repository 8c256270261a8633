// Stand-in for Minecraft's net.minecraft.world.item.Item (dungeonmod's test host; not the real game).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Right-click on a block with this item. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** "item.<namespace>.<path>", from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int max) {
            maxStackSize = max;
            return this;
        }
    }
}
