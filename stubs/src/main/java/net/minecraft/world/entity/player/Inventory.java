// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (dungeonmod's test host; not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 = hotbar) and the off hand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /** Merges into stacks of the same item, then fills empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack s : items) {
            if (stack.isEmpty()) break;
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
            int n = Math.min(stack.getCount(), Math.min(s.getMaxStackSize(), getMaxStackSize()) - s.getCount());
            if (n > 0) {
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        // True only when all of it fit; the game's add returns true once any went in, and tries
        // the selected slot first.
        return stack.isEmpty();
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(items, slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player player) { return player == this.player; }
    /**
     * Leaves the off hand as it is, where the game empties it too.
     */
    @Override public void clearContent() { items.clear(); }
}
