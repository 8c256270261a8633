// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (dungeonmod's test host; not the real game).
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public abstract boolean isSpectator();
    public abstract boolean isCreative();
    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Action-bar or chat message shown to this player; ServerPlayer and LocalPlayer deliver it. */
    public void displayClientMessage(Component message, boolean overlay) {}

    /** NeoForge's openMenu with extra data; only a ServerPlayer opens menus. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() { containerMenu = inventoryMenu; }
}
