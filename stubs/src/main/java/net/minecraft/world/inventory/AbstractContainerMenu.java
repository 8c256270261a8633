// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slots and the carried stack are plain fields here, with no listeners, data slots or remote-state
 * syncing as in the game's menu.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** A button of the screen (clicked on the client) reaching the server menu. */
    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** On close, the carried stack goes back to the player's inventory. */
    public void removed(Player player) {
        // A rest the inventory can't take is not dropped here, unlike the game, which drops it,
        // and drops the whole stack for a dead or disconnected player.
        if (!carried.isEmpty() && !player.level().isClientSide()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    /** PICKUP: button 0 takes/places/swaps the whole stack, button 1 half / one; QUICK_MOVE: shift-click. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // A click outside the slots, such as the game's -999, is ignored here, so the carried
        // stack is not dropped into the world as the game does.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) place(slot, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) place(slot, button == 0 ? carried.getCount() : 1);
                else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = inSlot;
                    slot.set(carried);
                    carried = old;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int n = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (n > 0) carried.grow(slot.remove(n).getCount());
            }
        }
        slot.setChanged();
    }

    /** Puts up to n of the carried stack into the slot, within its stack limit. */
    private void place(Slot slot, int n) {
        ItemStack inSlot = slot.getItem();
        int moved = Math.min(Math.min(n, carried.getCount()), slot.getMaxStackSize(carried) - inSlot.getCount());
        if (moved <= 0) return;
        if (inSlot.isEmpty()) slot.set(carried.split(moved));
        else {
            carried.shrink(moved);
            inSlot.grow(moved);
            slot.set(inSlot);
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Merges the stack into slots [start, end) holding the same item, then into the first empty one. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack in = slot.getItem();
                if (in.isEmpty() || !ItemStack.isSameItemSameComponents(stack, in)) continue;
                int max = slot.getMaxStackSize(in);
                int total = in.getCount() + stack.getCount();
                if (total <= max) {
                    stack.setCount(0);
                    in.setCount(total);
                } else if (in.getCount() < max) {
                    stack.shrink(max - in.getCount());
                    in.setCount(max);
                } else continue;
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
                slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
