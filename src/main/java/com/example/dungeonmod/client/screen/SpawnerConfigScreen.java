package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.integration.EasyNpcIntegration;
import com.example.dungeonmod.menu.SpawnerConfigMenu;
import com.example.dungeonmod.network.SetSpawnerConfigPayload;
import com.example.dungeonmod.network.SpawnerMobPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Dungeon spawner configuration GUI.
 *
 * <p>Shows numeric editors (mobs/wave, wave count, interval, range) applied
 * with a button, a searchable, scrollable list of spawnable mobs and EasyNPC
 * presets — clicking an entry toggles it in the spawner's selection — and the
 * list of configured mobs, whose ids can be copied by clicking them. No Done
 * button — close with ESC/inventory key.</p>
 */
public class SpawnerConfigScreen extends AbstractContainerScreen<SpawnerConfigMenu> {

    // Mouse position captured at the start of render(), readable from
    // renderLabels() for hover-aware highlighting in the configured-mobs list.
    private int absMouseX = -1;
    private int absMouseY = -1;


    // Editors
    private EditBox perWaveBox;
    private EditBox waveCountBox;
    private EditBox intervalBox;
    private EditBox rangeBox;

    // Mob list with search filter.
    private EditBox searchBox;
    /**
     * Full sorted list, rebuilt only in the constructor; filtered is the view that gets drawn and
     * clicked.
     */
    private final List<String> allMobs = new ArrayList<>();
    private final List<String> filtered = new ArrayList<>();
    /**
     * Index of the first visible row in filtered, kept within 0..filtered.size() - VISIBLE_ROWS by
     * scrollBy.
     */
    private int scroll = 0;
    // Layout constants, relative to the panel's top-left corner.
    private static final int VISIBLE_ROWS = 8;
    private static final int ROW_H = 11;
    private static final int CONFIGURED_ROWS = 9;
    private static final int CONFIGURED_TOP = 116;

    public SpawnerConfigScreen(SpawnerConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 320;   // wider to give room for the mob list column
        this.imageHeight = 232;  // taller to show more list rows
        buildMobList();
    }


    /** Build the mobs list from EasyNPC presets first, then registry entity types, sorted. */
    private void buildMobList() {
        allMobs.clear();
        // The final sort orders presets and registry ids together, case-insensitively.
        for (String p : menu.npcPresets) allMobs.add(EasyNpcIntegration.entryFor(p));
        // vanilla / mod entity types (skip miscellaneous like items/projectiles)
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // MISC covers non-mob types such as items and projectiles, which a spawner should not
            // offer.
            if (type.getCategory() == MobCategory.MISC) continue;
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (key != null) allMobs.add(key.toString());
        }
        allMobs.sort(String.CASE_INSENSITIVE_ORDER);
        applyFilter("");
    }

    private void applyFilter(String q) {
        filtered.clear();
        // A blank or whitespace-only query matches every entry; matching is a case-insensitive
        // substring test.
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (String id : allMobs) {
            if (needle.isEmpty() || id.toLowerCase(Locale.ROOT).contains(needle)) filtered.add(id);
        }
        // Resetting keeps the view from pointing past the end of a shorter result list, which
        // would draw no rows.
        scroll = 0;
    }

    @Override
    protected void init() {
        super.init();
        int left = (this.width - imageWidth) / 2;
        int top = (this.height - imageHeight) / 2;

        // numeric fields (left column)
        perWaveBox = field(left + 120, top + 22, String.valueOf(menu.getMobsPerWave()));
        waveCountBox = field(left + 120, top + 40, String.valueOf(menu.getWaveCount()));
        // The field is edited in seconds; for example, 200 ticks shows as "10" and 50 ticks as
        // "2.5".
        intervalBox = field(left + 120, top + 58, fmt(menu.getWaveIntervalTicks() / 20.0));
        rangeBox = field(left + 120, top + 76, fmt(menu.getSpawnRange()));

        // Apply config button (right, under the numeric fields)
        this.addRenderableWidget(Button.builder(Component.literal("Appliquer réglages"), b -> applyConfig())
                .bounds(left + 200, top + 40, 110, 18).build());

        // search box (right column) + scroll buttons
        searchBox = new EditBox(font, left + 168, top + 98, 142, 16, Component.literal("search"));
        searchBox.setHint(Component.literal("rechercher un mob..."));
        // Runs on every edit, so each keystroke refilters and jumps back to the top of the list.
        searchBox.setResponder(this::applyFilter);
        this.addRenderableWidget(searchBox);

        this.addRenderableWidget(Button.builder(Component.literal("▲"), b -> scrollBy(-1))
                .bounds(left + 296, top + 118, 14, 14).build());
        this.addRenderableWidget(Button.builder(Component.literal("▼"), b -> scrollBy(1))
                .bounds(left + 296, top + 210, 14, 14).build());

        // (no bottom "Done" button — close the GUI with the normal ESC /
        // inventory key instead.)
    }

    private EditBox field(int x, int y, String value) {
        EditBox e = new EditBox(font, x, y, 60, 16, Component.literal("v"));
        e.setMaxLength(8);
        e.setValue(value);
        this.addRenderableWidget(e);
        return e;
    }

    private void scrollBy(int delta) {
        // For example, 20 entries allow scroll 0..12, and 8 or fewer entries pin it at 0.
        int max = Math.max(0, filtered.size() - VISIBLE_ROWS);
        scroll = Math.max(0, Math.min(max, scroll + delta));
    }

    private void applyConfig() {
        // Text that fails to parse falls back to 3 mobs, 5 waves, 10 s and range 4.
        int perWave = parseInt(perWaveBox.getValue(), 3);
        int waves = parseInt(waveCountBox.getValue(), 5);
        double seconds = parseDouble(intervalBox.getValue(), 10.0);
        double range = parseDouble(rangeBox.getValue(), 4.0);
        // Seconds become ticks with a floor of 20 (one second); for example, 2.5 → 50, while 0.3 →
        // 6 is raised to 20.
        int intervalTicks = Math.max(20, (int) Math.round(seconds * 20.0));
        PacketDistributor.sendToServer(new SetSpawnerConfigPayload(
                menu.getPos(), perWave, waves, intervalTicks, range));
    }


    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;

        // mob list rows (right column)
        int lt = top + 118;
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            int y = lt + i * ROW_H;
            // The hit area stops at x 292, short of the scroll buttons at 296, so button clicks
            // fall through to super.
            if (mouseX >= left + 168 && mouseX <= left + 292 && mouseY >= y && mouseY < y + ROW_H) {
                String id = filtered.get(idx);
                boolean selected = menu.getMobs().contains(id);
                // toggle: click to add, click again to remove
                PacketDistributor.sendToServer(new SpawnerMobPayload(menu.getPos(), id, !selected));
                return true;
            }
        }
        // click a configured mob (bottom-left column) -> copy its id to the
        // system clipboard
        List<String> mobs = menu.getMobs();
        int ct = top + CONFIGURED_TOP;
        // Only the rows actually drawn are clickable; the "…" overflow line never matches.
        for (int i = 0; i < Math.min(CONFIGURED_ROWS, mobs.size()); i++) {
            int y = ct + i * ROW_H;
            // This bounds test, with its 1 px gap at the bottom of each row, must match
            // isOverConfiguredRow.
            if (mouseX >= left + 8 && mouseX <= left + 150 && mouseY >= y && mouseY < y + ROW_H - 1) {
                String id = mobs.get(i);
                Minecraft.getInstance().keyboardHandler.setClipboard(id);
                if (minecraft != null && minecraft.player != null)
                    minecraft.player.displayClientMessage(
                            Component.literal("§a[Donjon] Id copié : §f" + id),
                            true);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Keys go to the focused edit box, not to the container (inventory key, hotbar digits). */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The container's default key handling runs only when the style helper returns false.
        return DungeonGuiStyle.keyToFocusedBox(this, keyCode, scanCode, modifiers)
                || super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * True if the mouse position cached by the most recent render() call sits over
     * configured-mob row {@code row}'s clickable area. The passed coordinates are
     * not used.
     */
    private boolean isOverConfiguredRow(int guiMouseX, int guiMouseY, int row) {
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;
        // The same geometry as the configured-row test in mouseClicked; change both together.
        int y = top + CONFIGURED_TOP + row * ROW_H;
        return absMouseX >= left + 8 && absMouseX <= left + 150 && absMouseY >= y && absMouseY < y + ROW_H - 1;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // scroll only over the mob list area; one wheel click = one row.
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;
        // Covers the list and the scroll-button column, down to the bottom of ▼ (210 + 14 = 224).
        if (mouseX >= left + 168 && mouseX <= left + 310 && mouseY >= top + 118 && mouseY <= top + 224) {
            scrollBy(scrollY > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static int parseInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    private static double parseDouble(String s, double def) {
        // A comma is taken as the decimal separator, so "2,5" parses as 2.5.
        try { return Double.parseDouble(s.trim().replace(',', '.')); } catch (NumberFormatException e) { return def; }
    }

    private static String fmt(double v) {
        // Whole values print without ".0", and others are rounded to two decimals; for example,
        // 10.0 → "10" and 2.345 → "2.35".
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100.0) / 100.0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;

        // unified solid panel + title strip (shared with the other mod GUIs via
        // DungeonGuiStyle).
        DungeonGuiStyle.panel(g, left, top, imageWidth, imageHeight, "§dSpawner de Donjon");

        // list frame (right column), 2px taller than the visible rows
        int listTop = top + 116;
        int listH = 88 + 2;
        g.fill(left + 166, listTop, left + 294, listTop + listH, 0xFF0D0A16);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // coords below are relative to the panel's top-left corner; the link
        // status sits in the top right of the panel.
        String link = (menu.isLinked()) ? "§alié" : "§cnon lié (baguette)";
        g.drawString(font, Component.literal("§7État : " + link), 200, 7, 0xAAAAAA, false);

        g.drawString(font, Component.literal("§fMobs par vague :"), 8, 26, 0xFFFFFF, false);
        g.drawString(font, Component.literal("§fVagues §7(0=∞) :"), 8, 44, 0xFFFFFF, false);
        g.drawString(font, Component.literal("§fIntervalle (sec) :"), 8, 62, 0xFFFFFF, false);
        g.drawString(font, Component.literal("§fRayon de spawn :"), 8, 80, 0xFFFFFF, false);

        g.drawString(font, Component.literal("§eMobs & §dNPC §e(clic = ajouter/retirer) :"), 166, 88, 0xFFFFFF, false);
        int lt = 118;
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= filtered.size()) break;
            String id = filtered.get(idx);
            boolean selected = menu.getMobs().contains(id);
            boolean npc = EasyNpcIntegration.isNpcEntry(id);
            // selected = green check; NPC = pink star; mob = dot
            String prefix = selected ? "§a✔ " : (npc ? "§d★ " : "§7• ");
            String label = npc ? "NPC: " + EasyNpcIntegration.presetNameOf(id) : id;
            // Labels longer than 26 characters are cut to 25 plus "…", so at most 26 are drawn.
            String shown = label.length() > 26 ? label.substring(0, 25) + "…" : label;
            g.drawString(font, Component.literal(prefix + shown), 170, lt + i * ROW_H,
                    selected ? 0x55FF55 : (npc ? 0xFF88FF : 0xCCCCCC), false);
        }

        g.drawString(font, Component.literal("§eMobs configurés §8(clic = copier l'id) :"), 8, 104, 0xFFFFFF, false);
        List<String> mobs = menu.getMobs();
        int my = CONFIGURED_TOP;
        if (mobs.isEmpty()) {
            g.drawString(font, Component.literal("§8(aucun)"), 8, my, 0x888888, false);
        } else {
            int shown = 0;
            for (String m : mobs) {
                // The overflow marker takes the tenth row slot, at y 116 + 9 × 11 = 215.
                if (shown >= CONFIGURED_ROWS) { g.drawString(font, Component.literal("§8…"), 8, my + shown * ROW_H, 0x888888, false); break; }
                // Ids longer than 22 characters are cut to 21 plus "…".
                String s = m.length() > 22 ? m.substring(0, 21) + "…" : m;
                boolean hover = isOverConfiguredRow(mouseX, mouseY, shown);
                g.drawString(font, Component.literal((hover ? "§a➤ " : "§7") + s), 8, my + shown * ROW_H, hover ? 0x55FF55 : 0xAAAAAA, false);
                shown++;
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Cached before super.render so that renderLabels, called from inside it, sees this
        // frame's mouse position.
        absMouseX = mouseX;
        absMouseY = mouseY;
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips appear above the panel and widgets.
        renderTooltip(g, mouseX, mouseY);
    }
}
