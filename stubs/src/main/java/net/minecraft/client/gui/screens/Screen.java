// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    @Nullable protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    @Nullable private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The widgets, in the order they were added (clicks go to the first one under the mouse). */
    public List<AbstractWidget> children() { return children; }

    @Nullable
    public AbstractWidget getFocused() { return focused; }

    public void setFocused(@Nullable AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

    /** Background first, then the widgets. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : List.copyOf(children)) w.render(g, mouseX, mouseY, partialTick);
    }

    /** No world behind the screen here: nothing to draw. */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.mouseClicked(mouseX, mouseY, button)) {
                if (children.contains(w)) setFocused(w);
                return true;
            }
        }
        return false;
    }

    /**
     * Always false here; the game hands scrolling to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape (256) closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Unlike the game, Escape closes without a shouldCloseOnEsc check and Tab never moves
        // focus.
        if (key == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {}

    public boolean isPauseScreen() { return true; }

    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        // Reads the host's shiftDown flag, where the game checks the Shift keys on the keyboard.
        return mc != null && mc.shiftDown;
    }
}
