/*
 * Opens the core's client screens as the admin, reads the drawn text, clicks and types into
 * widgets, then checks the server-side Dungeon. The three tests share one host and one dungeon
 * made in @BeforeAll, so changes made by one test are still there in the next; objectives added
 * for a check are removed again at its end. clickText clicks a drawn list line by its text and
 * fill clears and retypes the n-th edit box.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.client.screen.DungeonConfigScreen;
import com.example.dungeonmod.client.screen.ObjectiveEditScreen;
import com.example.dungeonmod.network.SetDungeonConfigPayload;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Écran du noyau, éditeur d'objectifs, configuration du donjon. */
class AdminScreensTest {
    /**
     * The core block that useBlock right-clicks to open the core screen.
     */
    static final BlockPos CORE = new BlockPos(10, 60, 0);
    static TestHost h;
    static Dungeon d;

    @BeforeAll
    static void start() throws Exception {
        h = new TestHost(true);
        d = h.dungeon();
    }

    /** Clique sur le texte dessiné qui contient le fragment (ligne de liste). */
    static void clickText(String frag) {
        // Scans the strings of the last render in draw order and left-clicks (button 0) one pixel
        // inside the first one that contains the fragment.
        for (GuiGraphics.DrawnString s : mc().render().strings())
            if (s.text().contains(frag)) { mc().screen.mouseClicked(s.x() + 1, s.y() + 1, 0); return; }
        fail("Pas de texte « " + frag + " »");
    }

    /** i-ème champ de saisie de l'écran, vidé puis rempli. */
    static void fill(int i, String text) {
        // The index counts only EditBox children, in the order the screen lists its children.
        EditBox b = (EditBox) mc().screen.children().stream().filter(w -> w instanceof EditBox).toList().get(i);
        click(b);
        while (!b.getValue().isEmpty()) mc().screen.keyPressed(259, 0, 0);
        type(b, text);
    }

    @Test
    void coreScreenLinesAndLivePartyLine() {
        // One chest is added straight to the dungeon so the screen shows a count of 1.
        d.addRewardChest(new BlockPos(1, 61, 1));
        h.admin.useBlock(CORE);
        String s = drawn();
        assertTrue(s.contains("Donjon : §f" + d.name()), s);
        assertTrue(s.contains("Statut : §fDisponible"), s);
        assertTrue(s.contains("Objectif : §f") && s.contains("Tuer le boss (wither)"), s);
        assertTrue(s.contains("Coffres récompense : §f1"), s);
        assertTrue(s.contains("Groupe : §r§7Solo"), s);
        // Groupe créé par commande, écran ouvert : les ticks poussent la ligne à l'écran.
        h.cmd(h.admin, "/dungeon party create");
        // The screen stays open and is not reopened, so the party line must change through the 20
        // server ticks alone.
        h.server.tick(20);
        assertTrue(drawn().contains("Groupe : §r§6★Admin"), drawn());
    }

    @Test
    void objectiveEditorRenamesAndEditsObjectives() {
        h.admin.useBlock(CORE);
        click("Gérer objectifs");
        assertInstanceOf(ObjectiveEditScreen.class, mc().screen);
        // The title must be drawn exactly once, not stacked over a previous screen.
        assertEquals(1, drawnTimes("Éditeur d'objectifs"));
        // Boxes 0 and 1 are the dungeon name and description, saved together by "Enregistrer
        // infos".
        fill(0, "Crypte");
        fill(1, "Une crypte humide");
        click("Enregistrer infos");
        assertEquals("Crypte", d.name());
        assertEquals("Une crypte humide", d.description());
        assertTrue(last(h.admin).contains("Informations mises à jour"));

        // Id vide : rien n'est envoyé.
        int heard = h.admin.receivedMessages().size();
        click("Ajouter");
        assertEquals(heard, h.admin.receivedMessages().size());

        fill(2, "gardien");
        fill(3, "Tuer le gardien");
        // One click on the type button moves the new objective from the default type to
        // KILL_COUNT, as asserted below.
        click("Type : ");
        // The bare name "zombie" is stored as "minecraft:zombie".
        fill(4, "zombie");
        fill(5, "3");
        click("Ajouter");
        Objective o = d.objectiveById("gardien");
        assertEquals(Objective.Type.KILL_COUNT, o.type());
        assertEquals("minecraft:zombie", o.target());
        assertEquals(3, o.count());
        assertTrue(drawn().contains("§egardien §7: §fTuer le gardien §8(tuer nombre)"), drawn());

        // Ligne cliquée : champs remplis, puis modifier.
        clickText("§egardien");
        fill(3, "Gardien final");
        click("Modifier");
        assertEquals("Gardien final", d.objectiveById("gardien").description());
        assertEquals(3, d.objectiveById("gardien").count());

        clickText("§egardien");
        click("Supprimer");
        assertNull(d.objectiveById("gardien"));
        assertTrue(last(h.admin).contains("Objectif supprimé : gardien"));
        // Box 2 is the id used by Supprimer; an unknown id gets the server's not-found reply.
        fill(2, "inconnu");
        click("Supprimer");
        assertEquals("§c[Donjon] Objectif introuvable.", last(h.admin));

        // Huit objectifs : la liste s'arrête à sa zone, le champ id sous elle reste cliquable.
        for (int i = 1; i <= 7; i++) d.addObjective("o" + i, "Objectif " + i);
        // The screen is closed and reopened so that it lists the objectives added directly above.
        h.admin.closeContainer();
        h.admin.useBlock(CORE);
        click("Gérer objectifs");
        assertFalse(drawn().contains("§eo7 "), drawn());
        // Box 2 still takes typed text, so the clipped list does not cover the id field below it.
        EditBox id = (EditBox) mc().screen.children().stream().filter(w -> w instanceof EditBox).toList().get(2);
        type(id, "x");
        assertEquals("x", id.getValue());
        // Removes the extra objectives so the shared dungeon is as it was for the other tests.
        for (int i = 1; i <= 7; i++) d.removeObjective("o" + i);
    }

    @Test
    void configScreenSavesAndShowsEffectiveValues() {
        // Sent straight from the client before the screen opens, leaving the dungeon non-instanced
        // whatever an earlier test did.
        PacketDistributor.sendToServer(new SetDungeonConfigPayload(CORE, -1, -1, -1, -1, false));
        assertFalse(d.instanced());
        h.admin.useBlock(CORE);
        click("Configuration");
        assertInstanceOf(DungeonConfigScreen.class, mc().screen);
        assertEquals(1, drawnTimes("Configuration du donjon"));
        // Box 0 is the reset cooldown in hours; clicking "Défaut" then "Oui" steps the relock
        // toggle on to "Non", which is saved as override 0.
        fill(0, "2");
        click("Défaut");
        click("Oui");
        assertNotNull(widget("Non"));
        // Box 2 is the maximum group size; the run time box is left untouched, so it keeps -1.
        fill(2, "3");
        click("Enregistrer la configuration");
        assertEquals(2, d.resetCooldownHours());
        assertEquals(0, d.relockOnResetOverride());
        assertEquals(3, d.maxGroupSizeOverride());
        assertEquals(-1, d.maxRunSecondsOverride());
        assertFalse(d.instanced(), "l'écran garde le donjon non instancié");
        String s = drawn();
        // The "\n" after 3 makes sure the effective group size is exactly 3 and not a longer
        // number starting with 3.
        assertTrue(s.contains("→ effectif : §f2h") && s.contains("→ effectif : §fNon") && s.contains("→ effectif : §f3\n"), s);
    }
}
