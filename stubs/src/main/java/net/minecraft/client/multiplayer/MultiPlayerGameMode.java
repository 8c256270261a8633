// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (dungeonmod's test host; not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** Menu clicks go straight to the bound server player's open menu (checked as the server checks them), then the client menu is resynced. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer sp = minecraft.serverPlayer();
        AbstractContainerMenu m = sp.containerMenu;
        return m != null && m.containerId == containerId && !sp.isSpectator() && m.stillValid(sp) ? m : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu m = serverMenu(containerId);
        if (m != null) m.clickMenuButton(minecraft.serverPlayer(), buttonId);
        minecraft.syncMenu();
    }

    /**
     * player is ignored here, whereas the game also applies the click to the client menu first.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu m = serverMenu(containerId);
        if (m != null) m.clicked(slotId, mouseButton, clickType, minecraft.serverPlayer());
        minecraft.syncMenu();
    }
}
