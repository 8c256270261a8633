// Stand-in for Minecraft's net.minecraft.client.gui.components.Button (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Enter and Space do not press a focused button here, as they do in the game.
 */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(double mx, double my) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partialTick) {
        // Only the label is drawn; the game also renders the button's background.
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            Button b = new Button(x, y, width, height, message, onPress);
            b.setTooltip(tooltip);
            return b;
        }
    }
}
