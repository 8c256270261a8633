// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (dungeonmod's test host; not the real game).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * No-op, so no listeners hear of changes; the game's version notifies those added with
     * addListener.
     */
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player player) { return true; }

    @Override public void clearContent() {
        items.clear();
        setChanged();
    }
}
