// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (dungeonmod's test host; not the real game).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** Records what is drawn (strings, fills, items) at absolute screen positions; scissored-out draws are dropped. */
public class GuiGraphics {
    public record DrawnString(String text, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public List<DrawnString> strings() { return strings; }

    public List<Fill> fills() { return fills; }

    public List<DrawnItem> items() { return items; }

    private int[] at(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return new int[] {(int) Math.floor(v.x), (int) Math.floor(v.y)};
    }

    /**
     * A draw that only partly overlaps the scissor box is recorded whole, where the game clips it
     * to the box.
     */
    private boolean visible(int[] a, int[] b) {
        int[] s = scissors.peek();
        return s == null || Math.min(a[0], b[0]) < s[2] && Math.max(a[0], b[0]) > s[0]
                && Math.min(a[1], b[1]) < s[3] && Math.max(a[1], b[1]) > s[1];
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null || text.isEmpty()) return x;
        int w = font.width(text);
        int[] a = at(x, y);
        // The color is not recorded, though the game draws in it.
        if (visible(a, at(x + w, y + font.lineHeight))) strings.add(new DrawnString(text, a[0], a[1]));
        return x + w + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        if (visible(a, b)) fills.add(new Fill(a[0], a[1], b[0], b[1], color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        int[] a = at(x, y);
        if (!stack.isEmpty() && visible(a, at(x + 16, y + 16))) items.add(new DrawnItem(stack.copy(), a[0], a[1]));
    }

    /**
     * Unlike the game, the lines are not moved to stay on screen and no tooltip background is
     * filled.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), mouseX + 12, mouseY - 12 + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFF, true);
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        scissors.push(s == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])});
    }

    public void disableScissor() { scissors.pop(); }
}
