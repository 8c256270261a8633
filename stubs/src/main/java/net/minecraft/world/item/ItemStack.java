// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (dungeonmod's test host; not the real game).
package net.minecraft.world.item;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An item and a count (no data components here). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    @Nullable private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1; }
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) { return isEmpty() || n <= 0 ? EMPTY : new ItemStack(item, n); }

    /** Takes up to n off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    /**
     * Compares only item and emptiness, as stacks hold no components here; the game also compares
     * the components.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && a.isEmpty() == b.isEmpty();
    }

    /** Writes "id" and "count" into the given compound. */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = (CompoundTag) prefix;
        // Only id and count are written; the game's save also writes the components.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        Item item = BuiltInRegistries.ITEM.get(id);
        ItemStack stack = item == null ? EMPTY : new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
