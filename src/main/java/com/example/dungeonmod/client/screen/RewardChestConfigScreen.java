/*
 * Client side of the reward chest configuration: a 27-slot item grid with a drop chance for each
 * slot, plus a right-hand panel for the aura, the linked objective, the lock and named presets.
 * Every setting change is sent to the server as a payload keyed by menu.getPos(); the screen reads
 * current values back from the menu. selectedSlot links the grid to the percent box, because
 * clicking or scrolling a slot selects it and fills the box. presetScroll is shared by the preset
 * list's hit test in mouseClicked and its drawing in renderLabels.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.menu.RewardChestConfigMenu;
import com.example.dungeonmod.network.ChestPresetPayload;
import com.example.dungeonmod.network.SetChestAuraPayload;
import com.example.dungeonmod.network.SetChestObjectivePayload;
import com.example.dungeonmod.network.SetDropChancePayload;
import com.example.dungeonmod.network.ToggleChestLockPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Config client du coffre de récompense : grille 9x3 avec chance % par case
 * (molette pour régler, saisie exacte), boutons aura / objectif & verrou /
 * presets. Le slot-click (dépôt d'items) passe nativement par le menu.
 */
public class RewardChestConfigScreen extends AbstractContainerScreen<RewardChestConfigMenu> {
    private EditBox percentBox;
    private EditBox objectiveBox;
    private EditBox presetBox;
    private Button lockButton;
    private Button auraButton;
    /**
     * -1 means no slot is selected; applyPercent does nothing until a grid slot is clicked or
     * scrolled.
     */
    private int selectedSlot = -1;
    /** Scroll de la liste de presets. */
    private int presetScroll = 0;
    private static final int PRESET_ROWS = 4;
    private static final int PRESET_LIST_TOP = 188;
    private static final int RIGHT_X = 178;

    public RewardChestConfigScreen(RewardChestConfigMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Place: 9 cols de 18px + panneau réglages à droite
        this.imageWidth = 322;
        this.imageHeight = 240;
        // On masque le label vanilla "Inventaire" (dessous-gauche) et on
        // replace le titre en haut.
        this.inventoryLabelY = -1000;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    @Override
    protected void init() {
        super.init();
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        // Widgets are laid out down a right column 136 pixels wide, with y advanced after each
        // row.
        int rx = left + RIGHT_X;
        int rw = 136;
        int y = top + 18;

        auraButton = Button.builder(auraLabel(menu.getAuraType()), b -> cycleAura())
                .bounds(rx, y, rw, 18).build();
        this.addRenderableWidget(auraButton);
        y += 24;

        percentBox = new EditBox(this.font, rx, y, 56, 18, Component.literal("%"));
        percentBox.setMaxLength(7);
        percentBox.setValue("100");
        this.addRenderableWidget(percentBox);
        this.addRenderableWidget(Button.builder(Component.literal("Appliquer %"), b -> applyPercent())
                .bounds(rx + 60, y, rw - 60, 18).build());
        y += 24;

        objectiveBox = new EditBox(this.font, rx, y, rw, 18, Component.literal("objectif"));
        objectiveBox.setMaxLength(120);
        objectiveBox.setValue(menu.getObjectiveId());
        objectiveBox.setHint(Component.literal("id(s) ex: boss,phase1"));
        this.addRenderableWidget(objectiveBox);
        y += 20;
        this.addRenderableWidget(Button.builder(Component.literal("Lier l'objectif"), b -> applyObjective())
                .bounds(rx, y, rw, 18).build());
        y += 24;

        lockButton = Button.builder(lockLabel(menu.isLockedByObjective()), b -> toggleLock())
                .bounds(rx, y, rw, 18).build();
        this.addRenderableWidget(lockButton);
        y += 24;

        presetBox = new EditBox(this.font, rx, y, rw, 18, Component.literal("preset"));
        presetBox.setMaxLength(32);
        presetBox.setHint(Component.literal("nom du preset"));
        this.addRenderableWidget(presetBox);
        y += 20;
        this.addRenderableWidget(Button.builder(Component.literal("Sauver"), b -> preset(ChestPresetPayload.SAVE))
                .bounds(rx, y, 44, 18).build());
        this.addRenderableWidget(Button.builder(Component.literal("Charger"), b -> preset(ChestPresetPayload.LOAD))
                .bounds(rx + 46, y, 46, 18).build());
        this.addRenderableWidget(Button.builder(Component.literal("Suppr."), b -> preset(ChestPresetPayload.DELETE))
                .bounds(rx + 94, y, rw - 94, 18).build());
    }

    private Component auraLabel(int aura) {
        return Component.literal(switch (aura) {
            case 1 -> "Aura : §7Argentée";
            case 2 -> "Aura : §6Dorée (boss)";
            default -> "Aura : §8Aucune";
        });
    }

    private void cycleAura() {
        // Cycles 0 → 1 → 2 → 0; from 2, (2 + 1) % 3 gives 0.
        int next = (menu.getAuraType() + 1) % 3;
        PacketDistributor.sendToServer(new SetChestAuraPayload(menu.getPos(), next));
        // Aperçu immédiat côté client.
        auraButton.setMessage(auraLabel(next));
    }

    private void preset(int action) {
        String name = presetBox.getValue().trim();
        // A blank name sends nothing, so save, load and delete always carry a name.
        if (name.isEmpty()) return;
        PacketDistributor.sendToServer(new ChestPresetPayload(menu.getPos(), action, name));
    }

    private void applyObjective() {
        // An empty value is still sent, which lets the field be cleared.
        PacketDistributor.sendToServer(new SetChestObjectivePayload(menu.getPos(), objectiveBox.getValue().trim()));
    }

    private Component lockLabel(boolean locked) {
        return Component.literal(locked ? "Verrouillage : §aACTIVÉ §r(objectif)" : "Verrouillage : §cDÉSACTIVÉ");
    }

    private void toggleLock() {
        // The new state is derived from the menu's value rather than from the button text, and the
        // label is updated at once without waiting for the server.
        boolean newState = !menu.isLockedByObjective();
        PacketDistributor.sendToServer(new ToggleChestLockPayload(menu.getPos(), newState));
        lockButton.setMessage(lockLabel(newState));
    }

    private void applyPercent() {
        if (selectedSlot < 0) return;
        double val;
        try {
            // A comma is accepted as a decimal separator, so "12,5" parses as 12.5; text that
            // cannot be parsed is ignored silently.
            val = Double.parseDouble(percentBox.getValue().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return;
        }
        // Clamped to 0–100, so an input of 150 is sent as 100.
        val = Math.max(0, Math.min(100, val));
        PacketDistributor.sendToServer(new SetDropChancePayload(menu.getPos(), selectedSlot, val));
    }

    /** Molette sur un slot de la grille = ±1% (shift = ±10). */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        // Molette au-dessus de la liste des presets = scroll de la liste.
        if (mouseX >= left + RIGHT_X && mouseX <= left + imageWidth - 6
                && mouseY >= top + PRESET_LIST_TOP && mouseY <= top + PRESET_LIST_TOP + PRESET_ROWS * 11) {
            int max = Math.max(0, menu.presetNames.size() - PRESET_ROWS);
            presetScroll = Math.max(0, Math.min(max, presetScroll + (scrollY > 0 ? -1 : 1)));
            return true;
        }
        Slot hovered = this.findSlot(mouseX, mouseY);
        // Only non-empty chest slots (index below SLOTS) are adjustable; scrolling over player
        // inventory slots falls through to super.
        if (hovered != null && hovered.index < RewardChestBlockEntity.SLOTS && hovered.hasItem()) {
            double step = this.hasShiftDown() ? 10.0D : 1.0D;
            double cur = menu.getDropChance(hovered.index);
            // With cur = 95 and Shift held, a wheel-up gives 105, which is clamped to 100.
            double next = Math.max(0, Math.min(100, cur + (scrollY > 0 ? step : -step)));
            PacketDistributor.sendToServer(new SetDropChancePayload(menu.getPos(), hovered.index, next));
            this.selectedSlot = hovered.index;
            // The scrolled slot becomes the selected one, so the box shows the value that was just
            // sent.
            this.percentBox.setValue(fmt(next));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        int rx = left + RIGHT_X;
        int lt = top + PRESET_LIST_TOP;
        List<String> names = menu.presetNames;
        for (int i = 0; i < PRESET_ROWS; i++) {
            int idx = presetScroll + i;
            if (idx >= names.size()) break;
            int y = lt + i * 11;
            // Preset rows are 11 pixels tall and 130 pixels wide from rx; a hit copies the name
            // into presetBox and consumes the click.
            if (mouseX >= rx && mouseX <= rx + 130 && mouseY >= y && mouseY < y + 11) {
                this.presetBox.setValue(names.get(idx));
                return true;
            }
        }
        // Sélection d'un slot de la grille (pour le réglage de % à la saisie).
        Slot hovered = this.findSlot(mouseX, mouseY);
        if (hovered != null && hovered.index < RewardChestBlockEntity.SLOTS) {
            // Selecting a slot does not consume the click: it still reaches super so items can be
            // placed or taken.
            this.selectedSlot = hovered.index;
            this.percentBox.setValue(fmt(menu.getDropChance(hovered.index)));
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Touche d'inventaire ou chiffre de hotbar : au champ de saisie actif, pas au conteneur. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return DungeonGuiStyle.keyToFocusedBox(this, keyCode, scanCode, modifiers)
                || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot s : this.menu.slots) {
            // isHovering takes panel-relative slot coordinates; the first active slot whose 16×16
            // box contains the point is returned.
            if (this.isHovering(s.x, s.y, 16, 16, mouseX, mouseY) && s.isActive()) return s;
        }
        return null;
    }

    private static String fmt(double v) {
        // Whole values print without decimals (25.0 → "25"); others round to two places (12.345 →
        // 12.35).
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100.0) / 100.0);
    }

    // Grille 9×3 + inventaire 9×3 + hotbar — toutes via DungeonGuiStyle.
    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        // Esthétique : titre/accent magenta.
        DungeonGuiStyle.panel(g, left, top, imageWidth, imageHeight, "§dCoffre de Récompense — Config");

        // Chest grid rows start at top + 18, player inventory rows at top + 130, and the hotbar at
        // top + 188.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, left + 8 + col * 18, top + 18 + row * 18);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, left + 8 + col * 18, top + 130 + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlotBg(g, left + 8 + col * 18, top + 188);

        // Fond et séparateur vertical du panneau de droite
        int rx = left + RIGHT_X - 6;
        // A translucent dark fill behind the right-hand panel, with a 1-pixel light line on its
        // left edge as a separator.
        g.fill(rx, top + 14, left + imageWidth - 6, top + imageHeight - 6, 0x40000000);
        g.fill(rx, top + 14, rx + 1, top + imageHeight - 6, 0x40FFFFFF);
    }

    private void drawSlotBg(GuiGraphics g, int x, int y) { DungeonGuiStyle.slot(g, x, y); }

    private boolean isMouseOverPresetRow(int mouseX, int mouseY, int row) {
        // Expects coordinates relative to the panel, matching the space renderLabels draws in.
        int y = PRESET_LIST_TOP + row * 11;
        return mouseX >= RIGHT_X && mouseX <= imageWidth - 6 && mouseY >= y && mouseY < y + 11;
    }

    // Aide, case sélectionnée, liste des presets et "% drop" sur les slots.
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // renderLabels draws relative to the panel's top-left corner, so these coordinates are not
        // offset by leftPos or topPos.
        g.drawString(font, Component.literal("§7Molette sur une case = régler le %"), 8, 74, 0xAAAAAA, false);
        if (selectedSlot >= 0) {
            g.drawString(font, Component.literal("§eCase " + selectedSlot + " sélectionnée"),
                    8, 84, 0xFFFF66, false);
        }
        int rx = RIGHT_X;
        int listTop = PRESET_LIST_TOP;
        // Presets réellement sauvegardés (bouton Charger pour les appliquer).
        g.drawString(font, Component.literal("§ePresets sauvegardés :"), rx, listTop - 11, 0xFFFFFF, false);
        List<String> names = menu.presetNames;
        if (!names.isEmpty()) {
            for (int i = 0; i < PRESET_ROWS; i++) {
                int idx = presetScroll + i;
                if (idx >= names.size()) break;
                String n = names.get(idx);
                int rowY = listTop + i * 11;
                // Les coordonnées de la souris sont absolues, la liste est relative au GUI.
                boolean hover = isMouseOverPresetRow(mouseX - leftPos, mouseY - topPos, i);
                // Names longer than 20 characters are cut to 19 plus an ellipsis, so they stay 20
                // characters wide.
                String shown = n.length() > 20 ? n.substring(0, 19) + "…" : n;
                g.drawString(font, Component.literal((hover ? "§a➤ " : "§7• ") + shown),
                        rx, rowY, hover ? 0x55FF55 : 0xCCCCCC, false);
            }
        } else {
            g.drawString(font, Component.literal("§8(aucun)"), rx, listTop, 0x888888, false);
        }
        // Affiche le % au-dessus de chaque slot non-vide
        for (int i = 0; i < RewardChestBlockEntity.SLOTS; i++) {
            // This relies on the chest slots being the first SLOTS entries of menu.slots.
            Slot s = menu.slots.get(i);
            if (s.hasItem()) {
                double c = menu.getDropChance(i);
                String txt = shortPct(c);
                // Green at 100 % or more, red at 0 % or less, yellow in between.
                int color = c >= 100 ? 0x55FF55 : (c <= 0 ? 0xFF5555 : 0xFFFF55);
                g.pose().pushPose();
                // Drawn at z 200 so the text sits above item icons; at half scale, the text's
                // right edge lands on s.x + 16 (a 12-pixel-wide label spans s.x + 10 to s.x + 16).
                g.pose().translate(s.x + 16 - font.width(txt) * 0.5f, s.y + 10, 200);
                g.pose().scale(0.5f, 0.5f, 1f);
                g.drawString(font, txt, 0, 0, color, true);
                g.pose().popPose();
            }
        }
    }

    private static String shortPct(double c) {
        if (c == Math.floor(c)) return (long) c + "%";
        // Same rounding as fmt, with a percent sign added: 33.333 → "33.33%".
        return (Math.round(c * 100.0) / 100.0) + "%";
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after super.render so that it appears above the slots and widgets.
        super.render(g, mouseX, mouseY, partialTick);
        Slot hovered = this.findSlot(mouseX, mouseY);
        if (hovered != null && hovered.index < RewardChestBlockEntity.SLOTS && hovered.hasItem()) {
            double c = menu.getDropChance(hovered.index);
            List<Component> lines = List.of(
                    hovered.getItem().getHoverName().copy(),
                    Component.literal("§7Chance de drop : §f" + shortPct(c)),
                    Component.literal("§8Molette pour ajuster (Shift ×10)"));
            // Chest slots that hold an item get a custom tooltip showing their drop chance; every
            // other position uses the default container tooltip.
            g.renderComponentTooltip(this.font, lines, mouseX, mouseY);
        } else {
            this.renderTooltip(g, mouseX, mouseY);
        }
    }
}
