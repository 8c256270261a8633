// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6;
    protected int inventoryLabelX = 8, inventoryLabelY = imageHeight - 94;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
    }

    @Override
    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** Background (with renderBg), widgets, then (relative to leftPos/topPos) the slots' items and the labels. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        // Only slot items are drawn; no hover highlight, item count or carried stack as in the
        // game.
        for (Slot s : menu.slots) if (s.isActive()) g.renderItem(s.getItem(), s.x, s.y);
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
    }

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        Slot s = slotAt(mouseX, mouseY);
        if (s != null && s.hasItem() && menu.getCarried().isEmpty()) {
            // Shows only the hover name, not the game's full item tooltip.
            g.renderComponentTooltip(font, List.of(s.getItem().getHoverName()), mouseX, mouseY);
        }
    }

    protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    @Nullable
    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot s : menu.slots) if (s.isActive() && isHovering(s.x, s.y, 16, 16, mouseX, mouseY)) return s;
        return null;
    }

    /** Widgets first; else a click on a slot goes to the server menu (shift: quick move). */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot s = slotAt(mouseX, mouseY);
        // Clicks beside the slots return false; the game also throws the carried stack when
        // clicking outside the image and handles drag splitting.
        if (s == null || button > 1) return false;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, s.index, button,
                hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** A key the screen's widgets leave: the inventory key (E) closes the container. */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (super.keyPressed(key, scanCode, modifiers)) return true;
        // Key 69 is fixed, not the configured inventory key; number keys and the drop key do
        // nothing here.
        if (key != 69) return false;
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
