package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** Menu du butin du coffre de récompense : 27 slots propres au joueur, lus depuis le coffre
 *  et réenregistrés dans celui-ci à chaque modification et à la fermeture. */
public class RewardLootMenu extends AbstractContainerMenu {
    private static final int LOOT_SLOTS = RewardChestBlockEntity.SLOTS;

    private final Container loot;
    @Nullable private final RewardChestBlockEntity be;
    @Nullable private final UUID owner;
    /**
     * Stays false during the initial fill. Otherwise the first setItem(0) would trigger setChanged
     * while slots 1 to 26 are still empty, and those empty slots would be written back over the
     * stored loot.
     */
    private boolean ready = false;

    public RewardLootMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public RewardLootMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.REWARD_LOOT_MENU.get(), id);
        BlockEntity found = inv.player.level().getBlockEntity(pos);
        this.be = found instanceof RewardChestBlockEntity rc ? rc : null;
        // The loot is stored per player, keyed by the opener's UUID.
        this.owner = inv.player.getUUID();
        // Le tirage ne se fait que côté serveur ; côté client les slots partent vides
        // et sont remplis par la synchro du menu.
        boolean serverSide = !inv.player.level().isClientSide();
        NonNullList<ItemStack> backing = be != null && serverSide
                ? be.getOrRollLoot(owner, inv.player.getRandom())
                : NonNullList.withSize(LOOT_SLOTS, ItemStack.EMPTY);
        this.loot = new SimpleContainer(LOOT_SLOTS) {
            @Override public void setChanged() {
                super.setChanged();
                // Une fois le remplissage initial terminé, chaque modification est recopiée
                // dans le butin stocké du coffre pour ce joueur.
                if (ready && be != null && owner != null && serverSide) {
                    NonNullList<ItemStack> stored = be.getOrRollLoot(owner, inv.player.getRandom());
                    for (int i = 0; i < LOOT_SLOTS; i++) stored.set(i, getItem(i));
                    be.setChanged();
                }
            }
        };
        // Copies are taken so that filling the container does not share stack instances with the
        // stored list.
        for (int i = 0; i < LOOT_SLOTS; i++) loot.setItem(i, backing.get(i).copy());
        this.ready = true;
        // 3 x 9 = 27 slots du coffre de récompense
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The loot slots must be added first so that menu indices 0 to 26 are the loot.
                // quickMoveStack depends on index < LOOT_SLOTS.
                addSlot(new Slot(loot, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // inventaire du joueur (3 x 9)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main inventory. The hotbar (0 to 8) follows at
                // y = 144.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 86 + row * 18));
            }
        }
        // barre du joueur
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 144));
        }
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index < LOOT_SLOTS) {
            // Items only move from the loot into the player's slots. With reverse set to true, the
            // search starts from the last slots, which are the hotbar.
            if (!this.moveItemStackTo(stack, LOOT_SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Aucun transfert vers la partie butin.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public boolean stillValid(final Player player) {
        // The block entity is resolved once, when the menu opens. If none was found there, the
        // menu closes at once. 64.0 is 8 blocks squared.
        if (be == null) return false;
        Vec3 p = player.position();
        return be.getBlockPos().distToCenterSqr(p.x, p.y, p.z) < 64.0;
    }

    /** À la fermeture, le contenu affiché est réenregistré dans le coffre pour ce joueur. */
    @Override
    public void removed(final Player player) {
        super.removed(player);
        if (be != null && owner != null && !player.level().isClientSide()) {
            NonNullList<ItemStack> stored = be.getOrRollLoot(owner, player.getRandom());
            // A final write-back on the server. It covers any change that did not go through
            // setChanged.
            for (int i = 0; i < LOOT_SLOTS; i++) stored.set(i, loot.getItem(i));
            be.setChanged();
        }
    }
}
