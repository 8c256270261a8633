package com.example.dungeonmod.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** Style commun des GUI du mod : panneau plein uni + bandeau de titre, cases, barre de scroll, saisie au champ actif. */
public final class DungeonGuiStyle {
    private DungeonGuiStyle() {}

    /**
     * Colours are ARGB with full alpha; fill needs the top byte, or the rectangle would be
     * transparent.
     */
    private static final int BORDER = 0xFF5A3D8A;
    private static final int BACKGROUND = 0xFF1A1426;
    private static final int TITLE_STRIP = 0xFF2A1F3D;
    private static final int SLOT_EDGE = 0xFF3A2D52;
    private static final int SLOT_FILL = 0xFF0D0A16;
    private static final int THUMB = 0xFF8A6BC0;

    /** Panneau (bordure, fond, bandeau de 14 px) avec le titre (codes § acceptés). */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, String title) {
        g.fill(x, y, x + w, y + h, BORDER);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, BACKGROUND);
        // Drawn after the background so it covers its top; the title at y + 4 sits inside this
        // strip.
        g.fill(x + 1, y + 1, x + w - 1, y + 14, TITLE_STRIP);
        g.drawString(Minecraft.getInstance().font, title, x + 8, y + 4, 0xFFFFFF, false);
    }

    /** Fond d'une case 18×18 autour de l'item placé en (x, y). */
    public static void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, SLOT_EDGE);
        g.fill(x, y, x + 16, y + 16, SLOT_FILL);
    }

    /** Barre de scroll verticale : rail de hauteur h, curseur proportionnel à la partie visible. */
    public static void scrollbar(GuiGraphics g, int x, int y, int h, int contentHeight, int visibleHeight, int scrollY) {
        g.fill(x, y, x + 4, y + h, SLOT_FILL);
        // Thumb length follows the visible share, e.g. rail 100, visible 50, content 200 → 25 px;
        // never under 8 px. max(1, …) avoids division by zero.
        int thumb = Math.max(8, h * visibleHeight / Math.max(1, contentHeight));
        // At least 1 so content that fits entirely does not divide by zero; scrollY past the end
        // is clamped so the thumb stays on the rail.
        int maxScroll = Math.max(1, contentHeight - visibleHeight);
        // Example: rail 100, thumb 25, scrollY 75 of maxScroll 150 → thumb top at y + 37.
        int ty = y + (h - thumb) * Math.min(scrollY, maxScroll) / maxScroll;
        g.fill(x, ty, x + 4, ty + thumb, THUMB);
    }

    /** Toute touche sauf Échap va au champ de saisie actif de l'écran (vrai si elle lui revient). */
    public static boolean keyToFocusedBox(Screen screen, int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key; returning false lets Escape still close the screen. Any
        // other key returns true even if the box ignores it, so the screen does not react.
        if (keyCode == 256 || !(screen.getFocused() instanceof EditBox box) || !box.canConsumeInput()) return false;
        box.keyPressed(keyCode, scanCode, modifiers);
        return true;
    }
}
