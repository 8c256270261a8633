/*
 * Lets the player pick an online player to invite from a searchable list that scrolls. On init,
 * the player names are read from the client connection, leaving out the local player, and sorted
 * into all. Each change to the search text rebuilds filtered. scroll picks the first of up to 8
 * visible rows from filtered, and render and mouseClicked share the same row geometry. Clicking a
 * name sends PartyInvitePayload with that name and returns to the parent screen.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.network.PartyInvitePayload;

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
 * Sélecteur d'invitation (écran client) : liste scrollable des joueurs connectés +
 * barre de recherche. Clic sur un joueur → invitation envoyée.
 */
public class PartyInviteScreen extends Screen {

    /**
     * The screen that onClose returns to.
     */
    private final Screen parent;
    private EditBox searchBox;
    /**
     * all holds every eligible name, sorted without regard to case. filtered is the matching
     * subset, in the same order.
     */
    private final List<String> all = new ArrayList<>();
    private final List<String> filtered = new ArrayList<>();
    /**
     * Index of the first visible name, kept between 0 and max(0, filtered.size() - ROWS).
     */
    private int scroll = 0;

    private static final int ROWS = 8;
    private static final int ROW_H = 14;
    private int left, top;
    private final int w = 220, h = 200;

    public PartyInviteScreen(Screen parent) {
        super(Component.literal("Inviter un joueur"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.left = (this.width - w) / 2;
        this.top = (this.height - h) / 2;

        // Clearing first keeps a second run of init from adding the names twice.
        all.clear();
        Minecraft mc = Minecraft.getInstance();
        // With no local player, self is empty, which matches no real name, so no one is left out.
        String self = mc.player != null ? mc.player.getGameProfile().getName() : "";
        if (mc.getConnection() != null) {
            for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
                String n = info.getProfile().getName();
                if (n != null && !n.equalsIgnoreCase(self)) all.add(n);
            }
        }
        all.sort(String.CASE_INSENSITIVE_ORDER);

        searchBox = new EditBox(this.font, this.left + 10, this.top + 24, w - 20, 18, Component.literal("search"));
        searchBox.setHint(Component.literal("rechercher un joueur..."));
        searchBox.setResponder(s -> applyFilter(s));
        addRenderableWidget(searchBox);

        addRenderableWidget(Button.builder(Component.literal("▲"), b -> scroll(-1))
                .bounds(this.left + w - 30, this.top + 48, 20, 16).build());
        addRenderableWidget(Button.builder(Component.literal("▼"), b -> scroll(1))
                .bounds(this.left + w - 30, this.top + h - 50, 20, 16).build());
        addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> onClose())
                .bounds(this.left + 10, this.top + h - 26, w - 20, 18).build());

        // The empty search box fires no responder, so this call fills filtered for the first
        // render.
        applyFilter("");
        setInitialFocus(searchBox);
    }

    private void applyFilter(String q) {
        filtered.clear();
        // The match ignores case and surrounding spaces, and uses contains, so "ste" matches
        // "Steve".
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (String n : all) {
            if (needle.isEmpty() || n.toLowerCase(Locale.ROOT).contains(needle)) filtered.add(n);
        }
        // Reset because the old offset could point past the end of a shorter result.
        scroll = 0;
    }

    private void scroll(int delta) {
        // With 12 names, max is 12-8 = 4. With 8 or fewer names, max is 0 and the list cannot
        // scroll.
        int max = Math.max(0, filtered.size() - ROWS);
        scroll = Math.max(0, Math.min(max, scroll + delta));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // A positive sy moves the view up one row and any other value moves it down. The event is
        // always consumed.
        scroll(sy > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The click bounds match render: rows start at top+50, are 14 px tall, and stop at
        // left+w-34, clear of the arrow buttons at left+w-30.
        int lt = top + 50;
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            if (mx >= left + 10 && mx <= left + w - 34 && my >= y && my < y + ROW_H) {
                String name = filtered.get(idx);
                // The invite goes out and the screen closes in one click, with no confirmation
                // step.
                PacketDistributor.sendToServer(new PartyInvitePayload(name));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // pas de flou de monde
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        DungeonGuiStyle.panel(g, left, top, w, h, "§dInviter un joueur");
        // The panel is drawn first and the names after the widgets, so the rows appear on top.
        super.render(g, mouseX, mouseY, partialTick);

        int lt = top + 50;
        if (filtered.isEmpty()) {
            g.drawString(font, Component.literal("§8(aucun joueur)"), left + 12, lt, 0x888888, false);
            return;
        }
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            // Uses the same bounds as mouseClicked, so the highlighted row is the one a click
            // would invite.
            boolean hover = mouseX >= left + 10 && mouseX <= left + w - 34 && mouseY >= y && mouseY < y + ROW_H;
            g.drawString(font, Component.literal((hover ? "§a➤ " : "§7• ") + filtered.get(idx)),
                    left + 12, y + 2, hover ? 0x55FF55 : 0xCCCCCC, false);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one rather than closing all screens.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the picker is open.
        return false;
    }
}
