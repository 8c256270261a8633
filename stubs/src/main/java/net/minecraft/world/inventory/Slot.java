// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index in the menu's slot list (set by addSlot). */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }
    public void setChanged() { container.setChanged(); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public boolean isActive() { return true; }
}
