/*
 * Container menu that edits a reward chest's loot template in place. The first 27 slots wrap the
 * chest's template list through an adapter Container, followed by 27 player inventory slots and 9
 * hotbar slots. The client builds it from the buffer constructor, which reads the position and
 * then the preset names; the server builds it from the position directly. Getters expose the
 * chest's aura, objective, lock flag and drop chances, with fixed defaults when no chest is found.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Menu de config du coffre de récompense : les 27 slots sont directement le modèle de butin du coffre. */
public class RewardChestConfigMenu extends AbstractContainerMenu {
    private static final int SLOTS = RewardChestBlockEntity.SLOTS;

    private final ContainerLevelAccess access;
    private final BlockPos pos;
    @Nullable private final RewardChestBlockEntity be;
    /** Noms des préréglages — remplis au constructeur buffer (côté client). */
    public final List<String> presetNames = new ArrayList<>();

    /**
     * Reads in the order the opener writes: block position, then a VarInt count and that many UTF
     * names.
     */
    public RewardChestConfigMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) presetNames.add(buf.readUtf());
    }

    public RewardChestConfigMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.REWARD_CHEST_MENU.get(), id);
        this.pos = pos;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        BlockEntity found = inv.player.level().getBlockEntity(pos);
        this.be = found instanceof RewardChestBlockEntity rc ? rc : null;
        // With no reward chest at pos, a detached SimpleContainer of the same size keeps the slot
        // layout intact, but edits are stored nowhere.
        Container template = be != null ? templateOf(be) : new SimpleContainer(SLOTS);
        // 3 x 9 = 27 slots du modèle de butin
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(template, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // inventaire du joueur (3 x 9)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 are main storage and map to menu slots 27–53; the hotbar,
                // inventory 0–8, becomes menu slots 54–62.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 130 + row * 18));
            }
        }
        // barre du joueur
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 188));
        }
    }

    /** Le modèle du coffre vu comme un Container : chaque modification marque le coffre comme modifié. */
    private static Container templateOf(RewardChestBlockEntity be) {
        // The adapter reads and writes the chest's own list, so slot edits change the template
        // directly. setItem, removeItem and clearContent forward to the block entity's setChanged
        // for saving.
        NonNullList<ItemStack> items = be.template();
        return new Container() {
            @Override public int getContainerSize() { return SLOTS; }
            @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
            @Override public ItemStack getItem(int slot) { return items.get(slot); }
            @Override public ItemStack removeItem(int slot, int amount) {
                // split shrinks the stored stack in place and returns the taken part; splitting 5
                // from a stack of 16 leaves 11 in the template.
                ItemStack taken = items.get(slot).split(amount);
                setChanged();
                return taken;
            }
            @Override public ItemStack removeItemNoUpdate(int slot) { return items.set(slot, ItemStack.EMPTY); }
            @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
            @Override public void setChanged() { be.setChanged(); }
            @Override public boolean stillValid(Player player) { return true; }
            @Override public void clearContent() { items.clear(); setChanged(); }
        };
    }

    public BlockPos getPos() { return pos; }
    public int getAuraType() { return be != null ? be.getAuraType() : 0; }
    public String getObjectiveId() { return be != null ? be.getObjectiveId() : ""; }
    /**
     * With no chest found, the lock reads as true while the other getters fall back to neutral
     * values.
     */
    public boolean isLockedByObjective() { return be == null || be.isLockedByObjective(); }
    public double getDropChance(int slot) { return be != null ? be.getDropChance(slot) : 100.0; }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // On shift-click, a template slot (index below 27) moves to menu slots 27–62, filling from
        // the end so the hotbar goes first, while a player slot moves into the template. Returning
        // EMPTY when nothing moves ends the repeated shift-click.
        if (index < SLOTS) {
            if (!this.moveItemStackTo(stack, SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public boolean stillValid(final Player player) {
        // The menu stays open only while the block entity at pos is still a reward chest; the
        // default true applies only when the access has no level.
        return access.evaluate((lvl, p) -> lvl.getBlockEntity(p) instanceof RewardChestBlockEntity, true);
    }
}
