/*
 * Lets an admin edit a dungeon's overrides for reset cooldown, chest relock, maximum run time and
 * maximum group size, where -1 means use the default. Every init seeds the widgets from the menu's
 * values. The labels show the effective values held in the menu. save parses the boxes, clamps
 * them, and sends one payload to the server with the core position and the menu's instanced flag
 * passed through unchanged.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.menu.DungeonConfigMenu;
import com.example.dungeonmod.network.SetDungeonConfigPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/** Écran de config du donjon. */
public class DungeonConfigScreen extends AbstractContainerScreen<DungeonConfigMenu> {

    private EditBox cooldownBox;
    private EditBox maxRunBox;
    private EditBox maxGroupBox;
    private Button relockButton;
    private int relockState; // -1 déf., 0 non, 1 oui

    public DungeonConfigScreen(DungeonConfigMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // This fixed panel size is what init and renderBg centre on, and the labels are laid out
        // inside it.
        this.imageWidth = 300;
        this.imageHeight = 204;
    }

    @Override
    protected void init() {
        super.init();
        // This centres the panel, for example a window 854 wide gives left = (854 - 300) / 2 =
        // 277.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Cooldown en heures (-1 défaut, 0 immédiat).
        cooldownBox = new EditBox(this.font, left + 200, top + 40, 80, 16, Component.literal("cd"));
        cooldownBox.setMaxLength(6);
        // Because init runs again when the window is resized, each box and the relock state are
        // reset to the menu's values, and unsaved edits are lost.
        cooldownBox.setValue(String.valueOf(menu.cooldownHours));
        addRenderableWidget(cooldownBox);

        relockState = menu.relockOverride;
        relockButton = Button.builder(relockLabel(), b -> cycleRelock())
                .bounds(left + 200, top + 64, 80, 18).build();
        addRenderableWidget(relockButton);

        // Durée max d'un run (secondes) : -1 défaut, 0 aucune.
        maxRunBox = new EditBox(this.font, left + 200, top + 90, 80, 16, Component.literal("max"));
        maxRunBox.setMaxLength(7);
        maxRunBox.setValue(String.valueOf(menu.maxRunSeconds));
        addRenderableWidget(maxRunBox);

        // Max joueurs par groupe : -1 défaut, 0 illimité.
        maxGroupBox = new EditBox(this.font, left + 200, top + 116, 80, 16, Component.literal("grp"));
        maxGroupBox.setMaxLength(4);
        maxGroupBox.setValue(String.valueOf(menu.maxGroupSize));
        addRenderableWidget(maxGroupBox);

        addRenderableWidget(Button.builder(Component.literal("§aEnregistrer la configuration"),
                        b -> save())
                .bounds(left + 20, top + 176, 260, 20).build());
    }

    /**
     * Any state other than 0 or 1 shows the default label, so an unexpected override value from
     * the menu still displays.
     */
    private Component relockLabel() {
        String s;
        switch (relockState) {
            case 0: s = "§cNon"; break;
            case 1: s = "§aOui"; break;
            default: s = "§7Défaut"; break;
        }
        return Component.literal(s);
    }

    private void cycleRelock() {
        // The cycle goes from default to yes, then no, then back to default, and any unexpected
        // value restarts at default.
        relockState = switch (relockState) {
            case -1 -> 1; // déf -> oui
            case 1 -> 0;  // oui -> non
            default -> -1; // non -> déf
        };
        relockButton.setMessage(relockLabel());
    }

    /**
     * Empty or non-numeric input becomes -1, so "abc" falls back to default, and anything below -1
     * is raised to it, so "-5" becomes -1. There is no upper bound here. The screen stays open
     * after sending.
     */
    private void save() {
        int cd = parseInt(cooldownBox.getValue(), -1);
        int max = parseInt(maxRunBox.getValue(), -1);
        int grp = parseInt(maxGroupBox.getValue(), -1);
        if (cd < -1) cd = -1;
        if (max < -1) max = -1;
        if (grp < -1) grp = -1;
        PacketDistributor.sendToServer(new SetDungeonConfigPayload(
                menu.getPos(), cd, relockState, max, grp, menu.instanced));
    }

    private static int parseInt(String s, int def) {
        try {
            // Trimming accepts " 12 " as 12. The box length limits, 6, 7 and 4, keep every valid
            // entry within int range, so overflow cannot happen through the boxes.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // This is recomputed with the same formula as init, so the panel lines up with the
        // widgets.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        DungeonGuiStyle.panel(g, left, top, this.imageWidth, this.imageHeight, "§dConfiguration du donjon");
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's top-left corner, since
        // AbstractContainerScreen translates by leftPos and topPos before calling renderLabels.
        g.drawString(this.font, Component.literal("§7Donjon : §f" + menu.dungeonName), 8, 18, 0xFFFFFF, false);

        // When the core is unlinked only the warning is drawn. The edit boxes and the save button
        // added in init are still present.
        if (!menu.linked) {
            g.drawString(this.font, Component.literal("§cCe noyau n'est lié à aucun donjon."), 8, 24, 0xFFFFFF, false);
            return;
        }

        g.drawString(this.font, Component.literal("§fCooldown de reset (h)  §8(-1=défaut, 0=immédiat)"), 8, 30, 0xFFFFFF, false);
        // The effective values come from the menu fields, not from the boxes, so typing or saving
        // does not change these lines on this screen.
        g.drawString(this.font, Component.literal("§7→ effectif : §f" + menu.effCooldownHours + "h"), 8, 42, 0xAAAAAA, false);

        g.drawString(this.font, Component.literal("§fReverrouiller coffres au reset"), 8, 56, 0xFFFFFF, false);
        g.drawString(this.font, Component.literal("§7→ effectif : §f" + (menu.effRelock ? "Oui" : "Non")), 8, 68, 0xAAAAAA, false);

        g.drawString(this.font, Component.literal("§fDurée max run (s)  §8(-1=déf, 0=aucune)"), 8, 82, 0xFFFFFF, false);
        // Zero or negative values read as no limit, for example 0 gives "aucune" and 300 gives
        // "300s".
        g.drawString(this.font, Component.literal("§7→ effectif : §f" + (menu.effMaxRunSeconds <= 0 ? "aucune" : (menu.effMaxRunSeconds + "s"))), 8, 94, 0xAAAAAA, false);

        g.drawString(this.font, Component.literal("§fMax joueurs/groupe  §8(-1=déf, 0=illimité)"), 8, 108, 0xFFFFFF, false);
        g.drawString(this.font, Component.literal("§7→ effectif : §f" + (menu.effMaxGroupSize <= 0 ? "illimité" : String.valueOf(menu.effMaxGroupSize))), 8, 120, 0xAAAAAA, false);

        g.drawString(this.font, Component.literal("§8Cooldown : PAUSE si un participant revient (reprend ensuite)."), 8, 144, 0x888888, false);
        g.drawString(this.font, Component.literal("§8Donjon instancié : chaque groupe a sa propre copie."), 8, 154, 0x888888, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip of a hovered slot appears above the panel and
        // the widgets.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
