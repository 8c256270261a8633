/*
 * Starts or answers a vote to exclude a party member. The name list works as in the invite screen:
 * online names other than the local player, sorted and filtered by the search box, with 6 visible
 * rows. Clicking a row only records selected, and the two reason buttons set reason. "Lancer le
 * vote" sends a START payload only when both are set. The YES and NO buttons send a vote with
 * empty name and reason, whatever is selected. Each send returns to the parent screen.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.network.PartyKickPayload;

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

/** Écran de vote d'exclusion : choisir un joueur + une raison (AFK / Troll) → lancer le vote. */
public class PartyKickScreen extends Screen {

    private final Screen parent;
    private EditBox searchBox;
    private final List<String> all = new ArrayList<>();
    private final List<String> filtered = new ArrayList<>();
    private int scroll = 0;
    /**
     * Empty means no target. It is not cleared when the filter changes, so a selected name can
     * stay set after it drops out of view.
     */
    private String selected = "";
    /**
     * Holds the exact string sent to the server: "afk" or "troll".
     */
    private String reason = "";

    private static final int ROWS = 6;
    private static final int ROW_H = 14;
    private int left, top;
    private final int w = 240, h = 220;

    public PartyKickScreen(Screen parent) {
        super(Component.literal("Vote d'exclusion"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.left = (this.width - w) / 2;
        this.top = (this.height - h) / 2;

        // Cleared so a second run of init does not duplicate names. The local player is left out,
        // so a player cannot target themselves from this list.
        all.clear();
        Minecraft mc = Minecraft.getInstance();
        String self = mc.player != null ? mc.player.getGameProfile().getName() : "";
        if (mc.getConnection() != null) {
            for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
                String n = info.getProfile().getName();
                if (n != null && !n.equalsIgnoreCase(self)) all.add(n);
            }
        }
        all.sort(String.CASE_INSENSITIVE_ORDER);

        searchBox = new EditBox(this.font, left + 10, top + 24, w - 20, 18, Component.literal("search"));
        searchBox.setHint(Component.literal("rechercher la cible..."));
        searchBox.setResponder(this::applyFilter);
        addRenderableWidget(searchBox);

        // 2 boutons de raison
        addRenderableWidget(Button.builder(Component.literal("Raison : AFK"), b -> reason = "afk")
                .bounds(left + 10, top + h - 74, (w - 30) / 2, 18).build());
        // Each half-width button is (240-30)/2 = 105 px wide, so this second one starts at
        // left+125, leaving a 10 px gap.
        addRenderableWidget(Button.builder(Component.literal("Raison : Troll"), b -> reason = "troll")
                .bounds(left + 10 + (w - 30) / 2 + 10, top + h - 74, (w - 30) / 2, 18).build());

        addRenderableWidget(Button.builder(Component.literal("§cLancer le vote"), b -> startVote())
                .bounds(left + 10, top + h - 52, w - 20, 18).build());
        addRenderableWidget(Button.builder(Component.literal("§aVoter OUI"), b -> cast(true))
                .bounds(left + 10, top + h - 30, (w - 30) / 2, 18).build());
        addRenderableWidget(Button.builder(Component.literal("§cVoter NON"), b -> cast(false))
                .bounds(left + 10 + (w - 30) / 2 + 10, top + h - 30, (w - 30) / 2, 18).build());

        applyFilter("");
        setInitialFocus(searchBox);
    }

    private void applyFilter(String q) {
        filtered.clear();
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (String n : all) if (needle.isEmpty() || n.toLowerCase(Locale.ROOT).contains(needle)) filtered.add(n);
        scroll = 0;
    }

    private void startVote() {
        // If either the target or the reason is missing, nothing is sent and the screen stays
        // open.
        if (selected.isEmpty()) return;
        if (reason.isEmpty()) return;
        PacketDistributor.sendToServer(new PartyKickPayload(PartyKickPayload.START, selected, reason));
        onClose();
    }

    private void cast(boolean yes) {
        // A vote carries no target or reason, so START is the only action that uses selected.
        PacketDistributor.sendToServer(new PartyKickPayload(yes ? PartyKickPayload.YES : PartyKickPayload.NO, "", ""));
        onClose();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Same clamp as the invite screen, but with 6 rows: 10 names give a maximum of 4.
        int max = Math.max(0, filtered.size() - ROWS);
        scroll = Math.max(0, Math.min(max, scroll + (sy > 0 ? -1 : 1)));
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Rows start at top+48, are 14 px tall, and run to left+w-10, because this screen has no
        // arrow column.
        int lt = top + 48;
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            if (mx >= left + 10 && mx <= left + w - 10 && my >= y && my < y + ROW_H) {
                // Selecting only records the name. The vote starts from the separate button.
                selected = filtered.get(idx);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        DungeonGuiStyle.panel(g, left, top, w, h, "§cVote d'exclusion");
        super.render(g, mouseX, mouseY, partialTick);

        int lt = top + 48;
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            String n = filtered.get(idx);
            // Highlights by name rather than by index, so the mark follows the name when scrolling
            // or filtering moves it.
            boolean sel = n.equals(selected);
            g.drawString(font, Component.literal((sel ? "§a➤ " : "§7• ") + n), left + 12, y + 2,
                    sel ? 0x55FF55 : 0xCCCCCC, false);
        }
        // The status line shows — for a missing target or reason, so the player can see why the
        // start button does nothing.
        g.drawString(font, Component.literal("§7Cible : §f" + (selected.isEmpty() ? "—" : selected)
                + "   §7Raison : §f" + (reason.isEmpty() ? "—" : reason)), left + 10, top + h - 90, 0xAAAAAA, false);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
