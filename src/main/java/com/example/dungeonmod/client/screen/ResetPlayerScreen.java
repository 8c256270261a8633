/*
 * Shows a searchable, scrollable list of the players currently on the server, and clicking a name
 * sends a reset-run request for that player to the server before returning to the parent screen.
 * init takes a snapshot of the online names, sorts them and runs the first filter pass. The search
 * box calls applyFilter on each edit, which rebuilds filtered from all. scroll is the index of the
 * first visible row, and render and mouseClicked both read it to map the nine visible rows onto
 * filtered.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.network.ResetPlayerRunPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reset du run d'un joueur. Liste les joueurs connectés sur le serveur
 * dans une liste DÉFILABLE, avec barre de recherche ; un clic sur un nom
 * envoie la demande de reset au serveur.
 */
public class ResetPlayerScreen extends Screen {
    private final Screen parent;
    private EditBox searchBox;
    /**
     * Sorted snapshot of online player names, taken in init; players who join later appear only
     * after init runs again.
     */
    private final List<String> all = new ArrayList<>();
    private final List<String> filtered = new ArrayList<>();
    /**
     * Index into filtered of the top visible row, kept between 0 and filtered.size() - ROWS.
     */
    private int scroll = 0;

    private static final int ROWS = 9;
    private static final int ROW_H = 14;
    private int left, top;
    private final int w = 220, h = 200;

    public ResetPlayerScreen(Screen parent) {
        super(Component.literal("Réinitialiser un joueur"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        left = (width - w) / 2;
        top = (height - h) / 2;

        // init also runs again when the window is resized, so the list is cleared first to avoid
        // duplicate names.
        all.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
                String n = info.getProfile().getName();
                if (n != null) all.add(n);
            }
        }
        all.sort(String.CASE_INSENSITIVE_ORDER);

        searchBox = new EditBox(font, left + 10, top + 24, w - 20, 18, Component.literal("search"));
        searchBox.setHint(Component.literal("rechercher un joueur..."));
        searchBox.setResponder(this::applyFilter);
        addRenderableWidget(searchBox);

        addRenderableWidget(Button.builder(Component.literal("▲"), b -> scroll(-1))
                .bounds(left + w - 30, top + 48, 20, 16).build());
        addRenderableWidget(Button.builder(Component.literal("▼"), b -> scroll(1))
                .bounds(left + w - 30, top + h - 50, 20, 16).build());

        addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> onClose())
                .bounds(left + 10, top + h - 26, w - 20, 18).build());

        applyFilter("");
        setInitialFocus(searchBox);
    }

    private void applyFilter(String q) {
        filtered.clear();
        // The match is a case-insensitive substring test on the trimmed query, and an empty query
        // keeps every name.
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (String n : all) {
            if (needle.isEmpty() || n.toLowerCase(Locale.ROOT).contains(needle)) {
                filtered.add(n);
            }
        }
        // Resetting to the top keeps scroll within range when the new result list is shorter.
        scroll = 0;
    }

    private void scroll(int d) {
        // With 12 matches and ROWS = 9, max is 3, so scroll stays between 0 and 3; with 9 or fewer
        // matches it stays at 0.
        int max = Math.max(0, filtered.size() - ROWS);
        scroll = Math.max(0, Math.min(max, scroll + d));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel up (sy > 0) moves the view one row toward the start, and the event is always
        // consumed.
        scroll(sy > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Rows are ROW_H pixels tall starting at top + 50; a click at top + 80 falls in row 2 (top
        // + 78 to top + 92) and selects filtered[scroll + 2].
        int lt = top + 50;
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            // The right bound stops short of the arrow buttons at left + w - 30, so clicks on them
            // still reach super.
            if (mx >= left + 10 && mx <= left + w - 34 && my >= y && my < y + ROW_H) {
                PacketDistributor.sendToServer(new ResetPlayerRunPayload(filtered.get(idx)));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        DungeonGuiStyle.panel(g, left, top, w, h, "§eRéinitialiser le run d'un joueur");
        super.render(g, mouseX, mouseY, pt);

        int lt = top + 50;
        if (filtered.isEmpty()) {
            g.drawString(font, Component.literal("§8(aucun joueur)"), left + 12, lt, 0x888888, false);
            return;
        }
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            boolean hover = mouseX >= left + 10 && mouseX <= left + w - 34
                    && mouseY >= y && mouseY < y + ROW_H;
            g.drawString(font, Component.literal((hover ? "§c➤ " : "§7• ") + filtered.get(idx)),
                    left + 12, y + 2, hover ? 0xFF5555 : 0xCCCCCC, false);
        }
    }

    @Override
    public void onClose() { Minecraft.getInstance().setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
