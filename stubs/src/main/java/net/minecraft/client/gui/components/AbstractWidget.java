// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /**
     * Position is fixed here; the game's widgets can be moved with setX, setY and setPosition.
     */
    private final int x, y;
    protected final int width, height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mx, double my) {
        return active && visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** Left button inside the bounds of an active, visible widget. */
    public boolean mouseClicked(double mx, double my, int button) {
        // No click sound is played here, unlike the game.
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public boolean keyPressed(int key, int scanCode, int modifiers) { return false; }

    public boolean charTyped(char c, int modifiers) { return false; }

    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        if (!visible) return;
        renderWidget(g, mx, my, partialTick);
        if (tooltip != null && mx >= x && my >= y && mx < x + width && my < y + height) {
            g.renderComponentTooltip(Minecraft.getInstance().font, List.of(tooltip.message), mx, my);
        }
    }

    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float partialTick);
}
