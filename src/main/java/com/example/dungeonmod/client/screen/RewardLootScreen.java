/*
 * Client screen for the reward loot menu that draws the mod's flat panel in place of a texture.
 * renderBg draws the frame and 63 slot backgrounds, renderLabels is emptied, and render adds hover
 * tooltips after the normal pass.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.menu.RewardLootMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Écran du butin du coffre de récompense : 27 cases propres au joueur + inventaire. */
public class RewardLootScreen extends AbstractContainerScreen<RewardLootMenu> {

    public RewardLootScreen(RewardLootMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 176×168 is the panel size drawn by renderBg; the base screen centres leftPos and topPos
        // from these values.
        this.imageWidth = 176;
        this.imageHeight = 168;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;
        DungeonGuiStyle.panel(g, left, top, imageWidth, imageHeight, "§6" + this.title.getString());
        // The loot grid starts 18 px down, below the 14 px title strip; row 2, column 8 lands at
        // (left + 152, top + 54).
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                DungeonGuiStyle.slot(g, left + 8 + col * 18, top + 18 + row * 18);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                DungeonGuiStyle.slot(g, left + 8 + col * 18, top + 86 + row * 18);
        for (int col = 0; col < 9; col++)
            DungeonGuiStyle.slot(g, left + 8 + col * 18, top + 144);
    }

    // Le titre est dessiné dans le bandeau du panneau.
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }
}
