/*
 * Is the core block's screen: it shows dungeon info and party controls to every viewer, and adds
 * management buttons when the menu marks the viewer as admin. Most buttons send a numeric id to
 * the server as a container button click. Invite, kick and reset-player open sub-screens that are
 * given this screen. When the content is taller than the window, scrolling shifts topPos and
 * rebuilds the widgets, while render clips everything to a fixed viewport. Party, status and
 * cooldown texts prefer values pushed into LiveInfo over the menu snapshot, and LiveInfo is
 * cleared when the screen closes.
 */
package com.example.dungeonmod.client.screen;

import com.example.dungeonmod.client.LiveInfo;
import com.example.dungeonmod.menu.DungeonCoreMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Écran du noyau : tout (party, gestion) dans un dialog scrollable type inventaire. */
public class DungeonCoreScreen extends AbstractContainerScreen<DungeonCoreMenu> {

    private Button deleteButton;
    /**
     * The armed flag lives on the screen instance, so it survives scroll rebuilds, and init
     * relabels the delete button from it.
     */
    private boolean deleteArmed = false;

    // Scroll si les boutons ne tiennent pas à l'écran.
    private int scrollY = 0;
    /**
     * maxScroll is how many pixels the content can move up. It is recomputed in init from
     * contentHeight, which the constructor fixes.
     */
    private int maxScroll = 0;
    private int contentHeight = 0;

    public DungeonCoreScreen(DungeonCoreMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 240;
        // Plus haut pour un admin (boutons de gestion en plus).
        this.contentHeight = menu.viewerIsAdmin ? 322 : 182;
        // The height starts at the full content height, and init shrinks it to the visible
        // viewport.
        this.imageHeight = this.contentHeight;
    }

    private String deleteLabel() {
        return deleteArmed ? "§4§lCONFIRMER la suppression" : "§cSupprimer ce donjon";
    }

    @Override
    protected void init() {
        // Limite la hauteur visible à l'écran (avec marge), le reste via scroll.
        int margin = 12;
        // For example, admin content of 322 in a window 250 high gives imageHeight 238 and
        // maxScroll 84, while a window 400 high gives 322 and 0. Clamping scrollY keeps the offset
        // valid after a resize.
        this.imageHeight = Math.min(this.contentHeight, this.height - margin);
        this.maxScroll = Math.max(0, this.contentHeight - this.imageHeight);
        if (this.scrollY > this.maxScroll) this.scrollY = this.maxScroll;
        super.init();
        // super.init centres topPos, and subtracting scrollY moves every widget and label placed
        // from top upward. For example, a centred top of 6 with scrollY 28 gives -22.
        this.topPos = (this.height - this.imageHeight) / 2 - this.scrollY;

        int left = this.leftPos;
        int top = this.topPos;

        // --- Party (tous les joueurs) ---
        addRenderableWidget(Button.builder(Component.literal("▶ Entrer / Lancer (solo ou groupe)"),
                        b -> press(DungeonCoreMenu.BTN_START))
                .bounds(left + 20, top + 70, 200, 22).build());

        // The three party buttons are 64 wide and start every 68 pixels, just below the group line
        // drawn at y 98.
        int py = top + 108;
        addRenderableWidget(Button.builder(Component.literal("Créer groupe"), b -> press(DungeonCoreMenu.BTN_PARTY_CREATE))
                .bounds(left + 20, py, 64, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Accepter"), b -> press(DungeonCoreMenu.BTN_PARTY_ACCEPT))
                .bounds(left + 88, py, 64, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Quitter"), b -> press(DungeonCoreMenu.BTN_PARTY_LEAVE))
                .bounds(left + 156, py, 64, 18).build());

        // Inviter / exclure un membre (par vote).
        int py2 = py + 20;
        addRenderableWidget(Button.builder(Component.literal("§bInviter…"),
                b -> Minecraft.getInstance().setScreen(new PartyInviteScreen(this)))
                .bounds(left + 20, py2, 98, 18).build());
        addRenderableWidget(Button.builder(Component.literal("§cExclure (vote)…"),
                b -> Minecraft.getInstance().setScreen(new PartyKickScreen(this)))
                .bounds(left + 122, py2, 98, 18).build());

        // --- Admin (caché ; dans le même dialog scrollable) ---
        if (menu.viewerIsAdmin) {
            // Admin rows start at top + 158 and step 22 pixels. The last button ends at 158 + 5 *
            // 22 + 20 = 288, within the admin content height of 322.
            int y = top + 158;
            addRenderableWidget(btn("Lier la sélection (donjon)", left + 20, y, DungeonCoreMenu.BTN_LINK));
            y += 22;
            addRenderableWidget(btn("§bGérer objectifs / nom / description", left + 20, y, DungeonCoreMenu.BTN_EDIT_OBJECTIVES));
            y += 22;
            addRenderableWidget(btn("§dConfiguration (cooldown, reset…)", left + 20, y, DungeonCoreMenu.BTN_CONFIG));
            y += 22;
            addRenderableWidget(btn("§eRéinitialiser TOUS les runs", left + 20, y, DungeonCoreMenu.BTN_RESET));
            y += 22;
            addRenderableWidget(Button.builder(Component.literal("§eRéinitialiser un joueur…"),
                    b -> Minecraft.getInstance().setScreen(new ResetPlayerScreen(this)))
                    .bounds(left + 20, y, 200, 20).build());
            y += 22;
            // deleteButton is only assigned for admins, the only viewers who get the button that
            // calls onDeleteClick.
            deleteButton = Button.builder(Component.literal(deleteLabel()), b -> onDeleteClick())
                    .bounds(left + 20, y, 200, 20).build();
            addRenderableWidget(deleteButton);
        }
    }

    private Button btn(String label, int x, int y, int id) {
        // Builds a 200 by 20 button that sends the given id through press.
        return Button.builder(Component.literal(label), b -> press(id)).bounds(x, y, 200, 20).build();
    }

    private void press(int id) {
        // The click reaches the server through the game mode's container button click, tagged with
        // this menu's container id. Nothing is sent while minecraft or its game mode is null.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private void onDeleteClick() {
        // The first click only arms the button and relabels it. The second sends the delete id and
        // then closes the container.
        if (!deleteArmed) {
            deleteArmed = true;
            deleteButton.setMessage(Component.literal(deleteLabel()));
            return;
        }
        press(DungeonCoreMenu.BTN_DELETE);
        if (minecraft != null) {
            // Ferme le menu.
            minecraft.player.closeContainer();
        }
    }

    private int viewportTop() {
        // Unlike topPos, this ignores scrollY, so the panel and the clip area stay put while the
        // content moves beneath them.
        return (this.height - this.imageHeight) / 2;
    }

    /** Texte live (poussé par le serveur) ; repli sur le snapshot menu si rien reçu. */
    private String liveParty() {
        // Until the server pushes something, the menu's snapshot text is shown.
        return LiveInfo.hasData ? LiveInfo.partyText : menu.partyText;
    }

    private String liveCooldown() {
        return LiveInfo.hasData ? LiveInfo.cooldownText : menu.cooldownText;
    }

    private String liveStatus() {
        return LiveInfo.hasData ? LiveInfo.statusText : menu.statusText;
    }

    @Override
    public void removed() {
        // Clearing here makes the next core screen fall back to its own menu snapshot rather than
        // show another screen's last pushed texts.
        LiveInfo.clear();
        super.removed();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = viewportTop();
        DungeonGuiStyle.panel(g, left, top, this.imageWidth, this.imageHeight, "§5Noyau de Donjon");

        // Barre de scroll (si contenu plus grand que la partie visible).
        if (maxScroll > 0) {
            // The track starts 15 pixels below the panel top and is imageHeight - 20 tall. It is
            // passed content height, visible height and offset so its thumb can reflect the scroll
            // position.
            DungeonGuiStyle.scrollbar(g, left + this.imageWidth - 6, top + 15,
                    this.imageHeight - 20, this.contentHeight, this.imageHeight, scrollY);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // These coordinates are relative to the scrolled topPos, so the text moves with the
        // buttons.
        if (menu.linked) {
            g.drawString(this.font, Component.literal("§7Donjon : §f" + menu.dungeonName), 8, 24, 0xAAAAAA, false);
            g.drawString(this.font, Component.literal("§7Statut : §f" + liveStatus()), 8, 34, 0xAAAAAA, false);
            g.drawString(this.font, Component.literal("§7Objectif : §f" + menu.objectiveText), 8, 44, 0xAAAAAA, false);
            g.drawString(this.font, Component.literal("§7Coffres récompense : §f" + menu.rewardChestCount), 8, 54, 0xAAAAAA, false);
            String cd = liveCooldown();
            // The cooldown line is skipped when the text is null or empty.
            if (cd != null && !cd.isEmpty()) {
                g.drawString(this.font, Component.literal("§7Cooldown : " + cd), 8, 64, 0xAAAAAA, false);
            }
        } else {
            g.drawString(this.font, Component.literal("§cNon lié à un donjon."), 8, 24, 0xFFFFFF, false);
            if (menu.viewerIsAdmin) {
                g.drawString(this.font,
                        Component.literal("§7Sélectionnez 2 coins (baguette) puis « Lier »."), 8, 36, 0xAAAAAA, false);
            }
        }
        g.drawString(this.font, Component.literal("§dGroupe : §r" + liveParty()), 8, 98, 0xFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The full-screen background is drawn before the scissor so it is not clipped. The panel,
        // widgets and labels drawn by super.render are clipped to the viewport, and the tooltip
        // comes after disableScissor so it can extend outside.
        this.renderBackground(g, mouseX, mouseY, partialTick);
        int vt = viewportTop();
        g.enableScissor(this.leftPos, vt, this.leftPos + this.imageWidth, vt + this.imageHeight);
        super.render(g, mouseX, mouseY, partialTick);
        g.disableScissor();
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (maxScroll > 0) {
            // Each wheel step moves 14 pixels, and scrolling up (sy > 0) lowers scrollY. For
            // example, 77 scrolled down becomes 91 and is clamped to a maxScroll of 84.
            // rebuildWidgets reruns init, which recomputes topPos and recreates the buttons at
            // their shifted positions.
            int ns = scrollY - (int) Math.signum(sy) * 14;
            ns = Math.max(0, Math.min(maxScroll, ns));
            if (ns != scrollY) {
                scrollY = ns;
                this.rebuildWidgets();
                return true;
            }
        }
        // When nothing moved, or there is nothing to scroll, the event goes on to the default
        // handling.
        return super.mouseScrolled(mx, my, sx, sy);
    }
}
