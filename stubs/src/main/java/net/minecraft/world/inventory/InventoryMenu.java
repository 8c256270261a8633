// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The menu a player has open when no other is: main inventory (slots 0-26) then hotbar (27-35). */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Only 36 slots here; Minecraft's menu also has crafting, armor and offhand slots.
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, (i + 9) % 36, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
    }

    /** Shift-click moves between the main inventory and the hotbar. */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (!(index < 27 ? moveItemStackTo(stack, 27, 36, false) : moveItemStackTo(stack, 0, 27, false))) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override public boolean stillValid(Player player) { return true; }
}
