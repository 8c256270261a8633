/*
 * Drives a whole party lifecycle through chat commands and the core screen's invite list, and
 * checks each step by the text of the reply. It covers creation, invitation, acceptance, the
 * refusal rules, the size limit, the loss of a pending invitation on logout, leaving and
 * dissolution. One TestHost with a client is used, and each step relies on the party state left by
 * the steps before it.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.client.screen.DungeonCoreScreen;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.service.PartyManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Groupe par commandes et par l'écran d'invitation ; taille max ; règles de PartyManager. */
class PartyTest {

    /**
     * Searches the strings of one fresh render in drawing order and clicks one pixel inside the
     * first string that contains frag, so a fragment shared by two labels hits the earlier one; if
     * none matches, the test fails.
     */
    static void clickText(String frag) {
        for (GuiGraphics.DrawnString s : mc().render().strings())
            if (s.text().contains(frag)) { mc().screen.mouseClicked(s.x() + 1, s.y() + 1, 0); return; }
        fail("Pas de texte « " + frag + " »");
    }

    @Test
    void partyByCommandsAndInviteScreen() throws Exception {
        TestHost h = new TestHost(true);
        h.dungeon();
        // TestHost gives Admin permission level 4 and the three joined players level 0; a is the
        // same player object as h.admin.
        ServerPlayer a = h.admin, bob = h.join("Bob"), carol = h.join("Carol"), dave = h.join("Dave");
        h.cmd(a, "/dungeon party create");
        assertTrue(last(a).contains("Groupe créé"));
        h.cmd(a, "/dungeon party invite Bob");
        assertTrue(last(a).contains("Invitation envoyée à Bob."));
        assertTrue(last(bob).contains("Admin vous invite"));
        h.cmd(bob, "/dungeon party accept");
        assertTrue(last(bob).contains("Vous avez rejoint le groupe."));
        assertTrue(heard(a, "Bob a rejoint le groupe"));
        h.cmd(bob, "/dungeon party info");
        // The leader is listed first with a star, then the other members, so here Admin comes
        // before Bob.
        assertTrue(last(bob).endsWith("Groupe : §r§6★Admin§r, §fBob"), last(bob));

        // Seul le chef invite ; déjà membre ; déjà dans un autre groupe.
        h.cmd(bob, "/dungeon party invite Dave");
        assertTrue(last(bob).contains("Seul le chef du groupe peut inviter."));
        h.cmd(a, "/dungeon party invite Bob");
        assertTrue(last(a).contains("Bob est déjà dans le groupe."));
        // Dave now leads a party of his own, and that is what makes the next invitation fail.
        h.cmd(dave, "/dungeon party create");
        h.cmd(a, "/dungeon party invite Dave");
        assertTrue(last(a).contains("Dave est déjà dans un autre groupe."));

        // Écran « Inviter… » du noyau : les autres joueurs en ligne, clic → invitation.
        h.admin.useBlock(new BlockPos(10, 60, 0));
        click("Inviter…");
        String s = drawn();
        // The list shows the other online players but never the player viewing it.
        assertTrue(s.contains("• Carol") && s.contains("• Bob") && !s.contains("Admin"), s);
        clickText("Carol");
        // Clicking a name sends the same invitation as the command and brings the core screen back
        // instead of leaving the list open.
        assertEquals("§a[Groupe] Invitation envoyée à Carol.", last(a));
        assertInstanceOf(DungeonCoreScreen.class, mc().screen);

        // Taille max 2 atteinte : refus.
        DungeonConfig.MAX_GROUP_SIZE.set(2);
        // The party already holds Admin and Bob, which is 2 members, so with the limit at 2
        // Carol's accept is refused and she stays without a party.
        h.cmd(carol, "/dungeon party accept");
        assertTrue(last(carol).contains("taille maximale (2)"));
        assertNull(PartyManager.partyOf(carol.getUUID()));

        // Invitation en attente perdue à la déconnexion.
        DungeonConfig.MAX_GROUP_SIZE.set(3);
        h.cmd(a, "/dungeon party invite Carol");
        h.server.logout(carol);
        // Login returns a new player object, so carol is reassigned before she is used again.
        carol = h.server.login("Carol", 0);
        h.cmd(carol, "/dungeon party accept");
        assertTrue(last(carol).contains("Aucune invitation en attente."));

        // Un membre part ; puis le chef part : groupe dissous.
        h.cmd(a, "/dungeon party invite Carol");
        h.cmd(carol, "/dungeon party accept");
        h.cmd(carol, "/dungeon party leave");
        assertTrue(last(a).contains("Carol a quitté le groupe."));
        // The leader leaving does not hand the party on: Bob, the remaining member, is told it is
        // dissolved and ends up solo.
        h.cmd(a, "/dungeon party leave");
        assertTrue(last(bob).contains("Le groupe a été dissous"));
        assertNull(PartyManager.partyOf(bob.getUUID()));
        h.cmd(bob, "/dungeon party info");
        assertTrue(last(bob).endsWith("Groupe : §r§7Solo"));
    }
}
