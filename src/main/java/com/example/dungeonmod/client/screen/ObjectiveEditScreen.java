/*
 * Lets the player edit a dungeon's name and description and manage its list of objectives, using
 * data held by the bound menu: dungeonName, dungeonDesc, rows, linked and getPos(). The upper
 * boxes are filled from the menu, and "Enregistrer infos" sends EditDungeonInfoPayload. Clicking a
 * listed row copies that objective into the lower fields. The Add, Modify and Delete buttons then
 * send an EditObjectivePayload built from those fields, tagged with the menu position. The list is
 * drawn by renderLabels and hit-tested by mouseClicked, and both use the same listTop(),
 * rowHeight() and MAX_ROWS, so changing the row geometry in one place means changing it in both.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.menu.ObjectiveEditMenu;
import com.example.dungeonmod.network.EditDungeonInfoPayload;
import com.example.dungeonmod.network.EditObjectivePayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/** GUI d'édition des objectifs d'un donjon (informations + liste + ajout/modif/suppr). */
public class ObjectiveEditScreen extends AbstractContainerScreen<ObjectiveEditMenu> {

    /**
     * The array order fixes the cycle order of the type button, and typeIndex points into it. The
     * chosen entry is sent as a plain string in the payload. typeLabel and shortType turn any
     * string other than the first two into the manual label.
     */
    private static final String[] TYPES = {
            "KILL_BOSS",
            "KILL_COUNT",
            "MANUAL"
    };

    private EditBox nameBox;
    private EditBox descBox;
    private EditBox objIdBox;
    private EditBox objDescBox;
    private EditBox objTargetBox;
    private EditBox objCountBox;

    private Button typeButton;
    /**
     * Starts at 0, so a fresh form shows KILL_BOSS.
     */
    private int typeIndex = 0;

    /**
     * Is -1 when no row is chosen. loadRow sets it and send resets it. Its only effect is the ➤
     * marker in renderLabels.
     */
    private int selectedRow = -1;

    public ObjectiveEditScreen(ObjectiveEditMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Set before init runs, because init and the other methods centre the panel with these
        // sizes.
        this.imageWidth = 320;
        this.imageHeight = 230;
    }

    @Override
    protected void init() {
        super.init();
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        nameBox = new EditBox(this.font, left + 60, top + 18, 110, 16, Component.literal("name"));
        nameBox.setMaxLength(48);
        // The boxes are filled from the menu's current values each time init runs.
        nameBox.setValue(menu.dungeonName);
        addRenderableWidget(nameBox);

        descBox = new EditBox(this.font, left + 60, top + 38, 180, 16, Component.literal("desc"));
        descBox.setMaxLength(200);
        descBox.setValue(menu.dungeonDesc);
        addRenderableWidget(descBox);

        addRenderableWidget(Button.builder(Component.literal("Enregistrer infos"), b -> saveInfo())
                .bounds(left + 246, top + 28, 64, 18).build());

        // The form rows start at top+150, just below the dark list area that ends at top+144.
        int fy = top + 150;
        // Le bouton ⧉ copie l'identifiant dans le presse-papiers.
        objIdBox = new EditBox(this.font, left + 30, fy, 64, 16, Component.literal("id"));
        objIdBox.setMaxLength(32);
        objIdBox.setHint(Component.literal("id"));
        addRenderableWidget(objIdBox);
        addRenderableWidget(Button.builder(Component.literal("⧉"), b -> copyId())
                .bounds(left + 96, fy - 1, 18, 18)
                .tooltip(Tooltip.create(Component.literal("Copier l'id de l'objectif")))
                .build());
        objDescBox = new EditBox(this.font, left + 118, fy, 96, 16, Component.literal("desc"));
        objDescBox.setMaxLength(120);
        objDescBox.setHint(Component.literal("description"));
        addRenderableWidget(objDescBox);
        // Kept in a field so cycleType and loadRow can relabel it after typeIndex changes.
        typeButton = Button.builder(typeLabel(typeIndex), b -> cycleType())
                .bounds(left + 218, fy - 1, 92, 18).build();
        addRenderableWidget(typeButton);

        int fy2 = fy + 22;
        objTargetBox = new EditBox(this.font, left + 30, fy2, 140, 16, Component.literal("target"));
        objTargetBox.setMaxLength(64);
        objTargetBox.setHint(Component.literal("minecraft:wither"));
        addRenderableWidget(objTargetBox);
        objCountBox = new EditBox(this.font, left + 176, fy2, 40, 16, Component.literal("count"));
        // Five characters cap the value at 99999, so Integer.parseInt in send cannot overflow.
        objCountBox.setMaxLength(5);
        objCountBox.setValue("1");
        addRenderableWidget(objCountBox);

        int by = fy + 44;
        // Each button passes its own action constant to send; the § codes only colour the label.
        addRenderableWidget(Button.builder(Component.literal("§aAjouter"), b -> send(EditObjectivePayload.ADD))
                .bounds(left + 30, by, 80, 18).build());
        addRenderableWidget(Button.builder(Component.literal("§eModifier"), b -> send(EditObjectivePayload.UPDATE))
                .bounds(left + 116, by, 80, 18).build());
        addRenderableWidget(Button.builder(Component.literal("§cSupprimer"), b -> send(EditObjectivePayload.DELETE))
                .bounds(left + 202, by, 80, 18).build());
    }

    private void copyId() {
        // An empty or blank id copies nothing and shows no message.
        String id = objIdBox.getValue().trim();
        if (id.isEmpty()) return;
        Minecraft.getInstance().keyboardHandler.setClipboard(id);
        // Passing true to displayClientMessage shows the confirmation on the action bar instead of
        // in chat.
        if (Minecraft.getInstance().player != null)
            Minecraft.getInstance().player.displayClientMessage(
                    Component.literal("§a[Donjon] Id copié : §f" + id), true);
    }

    private Component typeLabel(int idx) {
        // Switches on the string rather than the index, so any unknown value falls to the manual
        // label.
        String s = switch (TYPES[idx]) {
            case "KILL_BOSS" -> "Type : Tuer le boss";
            case "KILL_COUNT" -> "Type : Tuer un nombre";
            default -> "Type : Manuel";
        };
        return Component.literal(s);
    }

    private void cycleType() {
        // The modulo wraps back to the start: from index 2 the next value is (2+1)%3 = 0.
        typeIndex = (typeIndex + 1) % TYPES.length;
        typeButton.setMessage(typeLabel(typeIndex));
    }

    private void saveInfo() {
        // Only the name is trimmed; the description is sent exactly as typed.
        PacketDistributor.sendToServer(new EditDungeonInfoPayload(
                menu.getPos(), nameBox.getValue().trim(), descBox.getValue()));
    }

    private void send(int action) {
        String id = objIdBox.getValue().trim();
        // An objective needs an id for every action, so nothing is sent while the id box is blank.
        if (id.isEmpty()) return;
        String target = objTargetBox.getValue().trim();
        // espace de noms par défaut si la cible n'en précise pas
        if (!target.isEmpty() && !target.contains(":")) {
            // For example "wither" becomes "minecraft:wither". An empty target is left empty.
            target = "minecraft:" + target;
        }
        int count;
        try {
            // Values below 1 are raised to 1, e.g. "0" or "-3" gives 1. Text that fails to parse,
            // including an empty box, also ends up as 1 through the catch.
            count = Math.max(1, Integer.parseInt(objCountBox.getValue().trim()));
        } catch (NumberFormatException e) {
            count = 1;
        }
        PacketDistributor.sendToServer(new EditObjectivePayload(
                menu.getPos(), action, id, objDescBox.getValue(), TYPES[typeIndex], target, count));
        // Only the highlight is cleared; the fields keep their values and the list changes only
        // when menu.rows does.
        selectedRow = -1;
    }

    private int listTop() {
        int top = (this.height - this.imageHeight) / 2;
        return top + 64; // « Objectifs » s'affiche à top+54, la 1re ligne à top+64
    }
    /**
     * Rows are 11 px tall, so seven rows from top+64 end at top+141, inside the area that ends at
     * top+144. An eighth row would reach top+152, into the form fields at top+150.
     */
    private int rowHeight() { return 11; }
    /** Lignes tenant dans la zone liste (top+62 à top+144) : les suivantes chevaucheraient les champs. */
    private static final int MAX_ROWS = 7;

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = (this.width - this.imageWidth) / 2;
        int lt = listTop();
        List<ObjectiveEditMenu.Row> rows = menu.rows;
        // Uses the same bounds as renderLabels. With mouseY = top+80, row 1 matches because it
        // spans top+75 up to top+86.
        for (int i = 0; i < Math.min(rows.size(), MAX_ROWS); i++) {
            int y = lt + i * rowHeight();
            if (mouseX >= left + 14 && mouseX <= left + 306 && mouseY >= y && mouseY < y + rowHeight()) {
                loadRow(i);
                return true;
            }
        }
        // Clicks outside the rows go on to the widgets and the container.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Touche d'inventaire ou chiffre de hotbar : au champ de saisie actif, pas au conteneur. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The || short-circuits, so when keyToFocusedBox takes the key, the container never sees
        // it.
        return DungeonGuiStyle.keyToFocusedBox(this, keyCode, scanCode, modifiers)
                || super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void loadRow(int i) {
        // Guards against menu.rows having shrunk since the click position was computed.
        if (i < 0 || i >= menu.rows.size()) return;
        selectedRow = i;
        ObjectiveEditMenu.Row r = menu.rows.get(i);
        objIdBox.setValue(r.id);
        objDescBox.setValue(r.desc);
        objTargetBox.setValue(r.target);
        objCountBox.setValue(String.valueOf(r.count));
        // If the row's type matches no TYPES entry, typeIndex keeps its previous value.
        for (int t = 0; t < TYPES.length; t++) if (TYPES[t].equals(r.type)) typeIndex = t;
        typeButton.setMessage(typeLabel(typeIndex));
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        DungeonGuiStyle.panel(g, left, top, imageWidth, imageHeight, "§bÉditeur d'objectifs");
        // zone liste
        g.fill(left + 12, top + 62, left + 308, top + 144, 0xFF0D0A16);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // If no dungeon is linked, only this warning is drawn, though the fields and buttons stay
        // on screen. The coordinates here are relative to the panel's corner.
        if (!menu.linked) {
            g.drawString(font, Component.literal("§cCe noyau n'est lié à aucun donjon."), 8, 22, 0xFFFFFF, false);
            return;
        }
        g.drawString(font, Component.literal("§7Nom :"), 8, 22, 0xAAAAAA, false);
        g.drawString(font, Component.literal("§7Desc :"), 8, 42, 0xAAAAAA, false);
        g.drawString(font, Component.literal("§eObjectifs (cliquez pour éditer) :"), 8, 54, 0xFFFFFF, false);

        List<ObjectiveEditMenu.Row> rows = menu.rows;
        // 64 matches listTop(), so the drawn rows line up with the click areas.
        int ly = 64;
        for (int i = 0; i < Math.min(rows.size(), MAX_ROWS); i++) {
            ObjectiveEditMenu.Row r = rows.get(i);
            String sel = (i == selectedRow) ? "§f➤ " : "§7- ";
            String done = r.done ? " §a✔" : "";
            // Each line shows the marker, id, description cut to 28 characters, short type, and ✔
            // when the objective is done.
            String line = sel + "§e" + r.id + " §7: §f" + trim(r.desc, 28) + " §8(" + shortType(r.type) + ")" + done;
            g.drawString(font, Component.literal(line), 14, ly + i * rowHeight(), 0xFFFFFF, false);
        }
        if (rows.isEmpty()) {
            // Drawn at the first row position when the menu has no rows.
            g.drawString(font, Component.literal("§8(aucun objectif)"), 14, ly, 0x888888, false);
        }
        g.drawString(font, Component.literal("§7Nouvel/édit objectif :"), 8, 138, 0xAAAAAA, false);
    }

    private static String shortType(String t) {
        return switch (t) {
            case "KILL_BOSS" -> "tuer boss";
            case "KILL_COUNT" -> "tuer nombre";
            default -> "manuel";
        };
    }

    private static String trim(String s, int max) {
        if (s == null) return "";
        // The result never exceeds max characters: with max 28, a 30-character text keeps 27
        // characters plus "…".
        return s.length() <= max ? s : s.substring(0, max - 1) + "…";
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip sits on top of the panel and the widgets.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
