// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing and backspace act at the end of the text. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    public boolean canConsumeInput() { return visible && active && isFocused(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '§') return false;
        if (value.length() < maxLength) value += c;
        changed();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Only Backspace (259) is handled; the game's box also takes arrow keys, Delete, Home, End
        // and clipboard shortcuts.
        if (!canConsumeInput() || key != 259) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partialTick) {
        // No border, cursor or selection highlight is drawn, unlike the game.
        int ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint, getX() + 4, ty, 0x707070, false);
            return;
        }
        String shown = value;
        while (font.width(shown) > width - 8) shown = shown.substring(1);
        g.drawString(font, shown, getX() + 4, ty, 0xE0E0E0, true);
    }
}
