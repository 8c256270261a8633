/*
 * Covers the kick vote and the reset of one player's run, both driven from the core screens. One
 * host, with Bob and Carol joined, is shared by both tests. kickVote builds a three-player party
 * led by the admin and runs a rejected vote, then a passing one. resetPlayerRun launches Bob into
 * an instance through core button 0 and checks which instance the reset closes.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.InstanceDimension;
import com.example.dungeonmod.network.PartyKickPayload;
import com.example.dungeonmod.service.PartyManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Vote d'exclusion et réinitialisation du run d'un joueur, par les écrans du noyau. */
class KickAndResetTest {
    static final BlockPos CORE = new BlockPos(10, 60, 0);
    static TestHost h;
    static ServerPlayer bob, carol;

    @BeforeAll
    static void start() throws Exception {
        h = new TestHost(true);
        h.dungeon();
        bob = h.join("Bob");
        carol = h.join("Carol");
    }

    /**
     * Clicks the first drawn string containing the fragment, such as a player's name in a list.
     */
    static void clickText(String frag) {
        for (GuiGraphics.DrawnString s : mc().render().strings())
            if (s.text().contains(frag)) { mc().screen.mouseClicked(s.x() + 1, s.y() + 1, 0); return; }
        fail("Pas de texte « " + frag + " »");
    }

    @Test
    void kickVote() {
        ServerPlayer a = h.admin;
        h.cmd(a, "/dungeon party create");
        for (ServerPlayer p : new ServerPlayer[] {bob, carol}) {
            h.cmd(a, "/dungeon party invite " + p.getGameProfile().getName());
            h.cmd(p, "/dungeon party accept");
        }
        // Only afk and troll are accepted reasons, so "spam" is refused before any vote starts.
        PacketDistributor.sendToServer(new PartyKickPayload(0, "Bob", "spam"));
        assertEquals("§c[Groupe] Raison invalide (afk ou troll).", last(a));

        // Écran : Bob, raison AFK, lancer ; un « non » de Carol rejette.
        a.useBlock(CORE);
        click("Exclure (vote)");
        clickText("Bob");
        click("Raison : AFK");
        assertTrue(drawn().contains("Cible : §fBob   §7Raison : §fafk"), drawn());
        click("Lancer le vote");
        assertTrue(heard(bob, "propose d'exclure §fBob §e(raison : afk)"));
        // The vote starter's yes counts; with Bob as target, two voters (admin and Carol) remain,
        // so the tally is 1/2.
        assertEquals("§e[Groupe] Vote enregistré (1/2 pour).", last(a));
        // A single "no" out of the two voters rejects the vote, and Bob stays in the party.
        assertEquals("§a[Groupe] Vote rejeté.", PartyManager.castKickVote(carol, false));
        assertTrue(last(a).contains("Vote d'exclusion rejeté."));
        assertNotNull(PartyManager.partyOf(bob.getUUID()));

        // Nouveau vote (troll) : la cible ne vote pas ; le « oui » de l'admin à l'écran exclut.
        PartyManager.startKickVote(carol, "Bob", "troll");
        assertEquals("§c[Groupe] La cible ne peut pas voter.", PartyManager.castKickVote(bob, true));
        click("Exclure (vote)");
        // The admin's yes from the screen closes this vote with an exclusion.
        click("Voter OUI");
        assertEquals("§a[Groupe] Joueur exclu.", last(a));
        assertTrue(last(bob).contains("Vous avez été exclu du groupe (raison : troll)."));
        assertNull(PartyManager.partyOf(bob.getUUID()));
        // Two members remain: the admin and Carol.
        assertEquals(2, PartyManager.partyOf(a.getUUID()).size());
    }

    @Test
    void resetPlayerRun() {
        h.admin.useBlock(CORE);
        click("Réinitialiser un joueur");
        clickText("Bob");
        // Before any launch, the reset only reports that Bob has no instance.
        assertEquals("§e[Donjon] Bob n'a aucune instance active.", last(h.admin));

        launchBob();

        click("Réinitialiser un joueur");
        clickText("Bob");
        assertEquals("§a[Donjon] Run de Bob réinitialisé.", last(h.admin));
        assertEquals(Level.OVERWORLD, bob.level().dimension());
        // The reset puts Bob back in the overworld at (10, 61, 0), one block above the core.
        assertEquals(new BlockPos(10, 61, 0), bob.blockPosition());
        assertNull(ActiveInstanceManager.instanceOfPlayer(bob.getUUID()));

        // Une instance plus ancienne (solo, Bob ressorti) et une plus récente (en groupe) :
        // la réinitialisation ferme la plus récente et laisse l'ancienne ouverte.
        launchBob();
        // Moving Bob out of the first instance leaves it open, reserved by him.
        bob.teleportTo(h.server.overworld(), 20, 61, 20, 0, 0);
        h.cmd(bob, "/dungeon party create");
        launchBob();
        click("Réinitialiser un joueur");
        clickText("Bob");
        assertEquals(Level.OVERWORLD, bob.level().dimension());
        // Only the older solo instance is left, and instanceOfPlayer still finds it for Bob.
        assertEquals(1, ActiveInstanceManager.all().size());
        assertEquals(bob.getUUID(), ActiveInstanceManager.instanceOfPlayer(bob.getUUID()).reservedBy);
        // Bob leaves the party he created so the shared host has no party of his left over.
        h.cmd(bob, "/dungeon party leave");
    }

    /** Bob lance une instance (bouton 0) ; copie finie, il est dedans. */
    static void launchBob() {
        bob.useBlock(CORE);
        bob.containerMenu.clickMenuButton(bob, 0);
        // Ticks at most 200 times while the copy runs; the assert after the loop fails if Bob
        // never reached the instance dimension.
        for (int i = 0; i < 200 && bob.level().dimension() != InstanceDimension.LEVEL_KEY; i++) h.server.tick();
        assertEquals(InstanceDimension.LEVEL_KEY, bob.level().dimension());
    }
}
