// Stand-in for Minecraft's net.minecraft.world.ContainerHelper (dungeonmod's test host; not the real game).
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {}

    /** "Items": a list of the non-empty stacks, each with its "Slot" byte. */
    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) i);
            list.add(stack.save(registries, entry));
        }
        tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) ItemStack.parse(registries, entry).ifPresent(s -> items.set(slot, s));
        }
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
