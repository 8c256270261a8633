/*
 * Exercises the reward chest from three sides: its config screen, driven by clicks, scrolling and
 * typing; the objective lock and per-player loot, seen through the loot screen and menu; and the
 * aura particles produced by server ticks. One host with a client is shared by every test through
 * the static fields filled in start(). Each test therefore clears the admin inventory itself and
 * places its chests at positions of its own.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.client.screen.RewardChestConfigScreen;
import com.example.dungeonmod.client.screen.RewardLootScreen;
import com.example.dungeonmod.data.ChestPresetData;
import com.example.dungeonmod.menu.RewardLootMenu;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.RewardLock;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Butin, configuration et aura du coffre de récompense. */
class RewardChestTest {
    /**
     * Shared by all tests of the class; d is the dungeon whose zone spans (0,60,0) to (4,64,4).
     */
    static TestHost h;
    static Dungeon d;

    @BeforeAll
    static void start() throws Exception {
        h = new TestHost(true);
        d = h.dungeon();
    }

    /**
     * Places a reward chest at p and returns its block entity, cast without a check.
     */
    static RewardChestBlockEntity chest(BlockPos p) {
        h.place(ModRegistries.REWARD_CHEST.get(), p);
        return (RewardChestBlockEntity) h.server.overworld().getBlockEntity(p);
    }

    /** Clic sur le slot i du menu ouvert, l'écran étant placé en (x0, y0). */
    static void slot(int x0, int y0, int i) {
        // Slot positions are relative to the screen origin, so the click lands at x0 + s.x + 8, y0
        // + s.y + 8, which is 8 pixels into the slot from its top-left corner.
        Slot s = mc().player.containerMenu.slots.get(i);
        mc().screen.mouseClicked(x0 + s.x + 8, y0 + s.y + 8, 0);
    }

    static void retype(String label, String text) {
        click(label);
        // Clicks the labelled widget, presses key 259 twelve times, then types the text into the
        // same widget, which type() clicks once more first.
        for (int i = 0; i < 12; i++) mc().screen.keyPressed(259, 0, 0);
        type(widget(label), text);
    }

    static void openConfig(BlockPos p) {
        // Shift-use by an admin opens the config screen; the flag is reset so that later plain
        // uses by the admin open the loot screen, as the lock test relies on.
        h.admin.setShiftKeyDown(true);
        h.admin.useBlock(p);
        h.admin.setShiftKeyDown(false);
        assertInstanceOf(RewardChestConfigScreen.class, mc().screen);
    }

    @Test
    void configThroughTheScreen() {
        h.admin.getInventory().clearContent();
        BlockPos a = new BlockPos(20, 60, 0), b = new BlockPos(22, 60, 0);
        RewardChestBlockEntity ca = chest(a), cb = chest(b);
        h.admin.getInventory().add(new ItemStack(Items.GOLD_INGOT, 3));
        // The (79, 60) in the comment is the screen origin that every slot() call and raw
        // coordinate click in this test adds to.
        openConfig(a); // écran 322x240 en (79, 60)
        assertEquals(1, drawnTimes("Coffre de Récompense — Config")); // fond rendu une fois
        // Menu slot 54 shows hotbar slot 0, where the 3 gold ingots were added; the first click
        // picks the stack up and the second puts it down in template slot 0, which empties that
        // inventory slot.
        slot(79, 60, 54); // hotbar 0 → curseur
        slot(79, 60, 0); // → case 0 du modèle (et la sélectionne)
        assertEquals(3, ca.template().get(0).getCount());
        assertTrue(h.admin.getInventory().items.get(0).isEmpty());
        // Molette : -1 %, puis saisie exacte (virgule acceptée), bornée à 100.
        mc().screen.mouseScrolled(79 + 16, 60 + 26, 0, -1);
        assertEquals(99.0, ca.getDropChance(0));
        assertTrue(last(h.admin).contains("Slot 0 : 99.0%"));
        retype("%", "12,5");
        click("Appliquer %");
        assertEquals(12.5, ca.getDropChance(0));
        // 250 is outside the range, so the applied value is clamped to 100.
        retype("%", "250");
        click("Appliquer %");
        assertEquals(100.0, ca.getDropChance(0));
        // The chance is left at 7, and that is the value the preset later carries over to chest b.
        retype("%", "7");
        click("Appliquer %");
        // Aura : aucune → argentée → dorée → aucune → argentée.
        click("Aura");
        assertEquals(1, ca.getAuraType());
        click("Aura");
        assertEquals(2, ca.getAuraType());
        assertTrue(widget("Aura").getMessage().getString().contains("Dorée"));
        click("Aura");
        click("Aura");
        assertEquals(1, ca.getAuraType());
        h.admin.setPermissionLevel(0); // paquet d'un non-admin ignoré
        click("Aura");
        h.admin.setPermissionLevel(4);
        assertEquals(1, ca.getAuraType());
        // Verrou : activé par défaut, bascule.
        click("Verrouillage");
        assertFalse(ca.isLockedByObjective());
        assertTrue(last(h.admin).contains("Coffre LIBRE"));
        click("Verrouillage");
        assertTrue(ca.isLockedByObjective());
        // The objective field takes a comma-separated list; objectiveIds() returns it split and
        // trimmed, while getObjectiveId() keeps the raw text, as chest b shows after loading.
        type(widget("objectif"), "boss, phase1");
        click("Lier l'objectif");
        assertEquals(List.of("boss", "phase1"), ca.objectiveIds());
        assertTrue(last(h.admin).contains("aux objectifs « boss, phase1 »"));
        // Preset : un nom vide n'envoie rien, puis sauvegarde.
        int heard = h.admin.receivedMessages().size();
        click("Sauver");
        assertEquals(heard, h.admin.receivedMessages().size());
        type(widget("preset"), "Boss");
        click("Sauver");
        // The preset was saved as Boss and is listed as boss, so names are stored in lower case.
        assertEquals(List.of("boss"), ChestPresetData.get(h.server).names());
        mc().screen.keyPressed(256, 0, 0);
        // Chargé sur un autre coffre depuis la liste, puis supprimé.
        openConfig(b);
        assertTrue(drawn().contains("• boss"));
        // Clicking the preset's row copies its name into the field, which Load and Delete then
        // read.
        mc().screen.mouseClicked(79 + 180, 60 + 190, 0); // ligne du preset → champ
        click("Charger");
        assertEquals(Items.GOLD_INGOT, cb.template().get(0).getItem());
        assertEquals(7.0, cb.getDropChance(0));
        assertEquals(1, cb.getAuraType());
        assertEquals("boss, phase1", cb.getObjectiveId());
        assertTrue(last(h.admin).contains("Preset « boss » appliqué"));
        click("Suppr.");
        assertTrue(ChestPresetData.get(h.server).names().isEmpty());
        // The field still holds boss after the deletion, so Load now reports the preset as
        // missing.
        click("Charger");
        assertEquals("§cPreset introuvable : boss", last(h.admin));
        mc().screen.keyPressed(256, 0, 0);
    }

    @Test
    void lockThenOwnLootRolledOnce() {
        h.admin.getInventory().clearContent();
        ServerPlayer bob = h.join("Bob");
        // Lying inside the dungeon's zone links this chest to d; the chest at (30,60,30) lies
        // outside it and gets the unlinked message.
        BlockPos p = new BlockPos(1, 61, 1); // dans la zone du donjon
        RewardChestBlockEntity c = chest(p);
        c.template().set(0, new ItemStack(Items.DIAMOND, 2));
        c.template().set(1, new ItemStack(Items.GOLD_INGOT));
        // Slot 1 at 0 % is never rolled, while slot 0 keeps its default chance and is rolled every
        // time.
        c.setDropChance(1, 0);
        chest(new BlockPos(30, 60, 30));
        bob.useBlock(new BlockPos(30, 60, 30));
        assertEquals("§c[Donjon] Ce coffre est verrouillé (aucun donjon lié).", last(bob));
        // Verrouillé : aucun objectif fait.
        bob.useBlock(p);
        // With no objective id the message names no objective; once the id is principal, the
        // message names that objective by its title.
        assertEquals("§c[Donjon] Coffre verrouillé : accomplissez l'objectif d'abord !", last(bob));
        c.setObjectiveId("principal");
        bob.useBlock(p);
        assertTrue(last(bob).contains("accomplissez « Objectif principal » d'abord"));
        assertFalse(bob.containerMenu instanceof RewardLootMenu);
        c.setLockedByObjective(false);
        assertFalse(RewardLock.isChestLocked(d, c)); // coffre libre
        c.setLockedByObjective(true);
        // Liste d'ids : tous requis, un id inconnu reste verrouillé ; sans id : un seul suffit.
        var boss = d.addObjective("boss", "Le boss");
        // From here only principal is done; boss has been added but is not complete yet.
        RewardLock.completeObjective(h.server, d, d.objectiveById("principal"));
        // With a list, every id must be done: an unknown id never completes and boss is still
        // open, so both lists stay locked, while an empty list is satisfied by principal alone.
        c.setObjectiveId("principal, inconnu");
        assertTrue(RewardLock.isChestLocked(d, c));
        c.setObjectiveId("principal,boss");
        assertTrue(RewardLock.isChestLocked(d, c));
        c.setObjectiveId("");
        assertFalse(RewardLock.isChestLocked(d, c));
        c.setObjectiveId("principal,boss");
        RewardLock.completeObjective(h.server, d, boss);
        assertFalse(RewardLock.isChestLocked(d, c));
        // Ouvert : écran de butin (176x168 en (152, 96)), titre et objets tirés.
        h.admin.useBlock(p);
        assertInstanceOf(RewardLootScreen.class, mc().screen);
        assertEquals(1, drawnTimes("§6Coffre de récompense"));
        GuiGraphics g = mc().render();
        assertEquals(1, g.items().size()); // 100 % toujours, 0 % jamais
        var it = g.items().get(0);
        // The loot screen sits at (152, 96) and the diamond is drawn at (160, 114), so menu slot 0
        // is at (8, 18) within it.
        assertEquals(List.of(Items.DIAMOND, 160, 114), List.of(it.stack().getItem(), it.x(), it.y()));
        // Picking up slot 0 and dropping the stack on menu slot 27 moves the 2 diamonds into
        // inventory index 9.
        slot(152, 96, 0);
        slot(152, 96, 27);
        assertEquals(2, h.admin.getInventory().items.get(9).getCount());
        mc().screen.keyPressed(256, 0, 0);
        // Réouvert : pas de nouveau tirage, l'objet pris reste pris.
        h.admin.useBlock(p);
        // Every drawn item now lies at y >= 182 (96 + 86), below the row where the diamond was
        // drawn at 114, so the stored roll was kept and not redone.
        assertTrue(mc().render().items().stream().allMatch(i -> i.y() >= 96 + 86));
        mc().screen.keyPressed(256, 0, 0);
        // Bob (même accroupi, non admin) a son propre butin.
        bob.setShiftKeyDown(true);
        bob.useBlock(p);
        RewardLootMenu m = assertInstanceOf(RewardLootMenu.class, bob.containerMenu);
        assertEquals(Items.DIAMOND, m.slots.get(0).getItem().getItem());
        assertTrue(m.slots.get(1).getItem().isEmpty());
    }

    @Test
    void auraParticlesEveryEightTicks() {
        BlockPos p = new BlockPos(40, 60, 40);
        RewardChestBlockEntity c = chest(p);
        ServerLevel l = h.server.overworld();
        // Aura 2 sends a burst of 4 particles every 8 ticks, so 16 ticks give 2 bursts, or 8
        // particles near p.
        c.setAuraType(2);
        h.server.tick(16);
        assertEquals(8, near(l, p)); // 2 bouffées de 4
        // The count covers every particle sent so far, so it staying at 8 after 16 more ticks
        // shows that aura 0 sends nothing.
        c.setAuraType(0);
        h.server.tick(16);
        assertEquals(8, near(l, p));
    }

    /**
     * Counts particles less than 2 blocks from the centre of p, that is, with a squared distance
     * below 4.
     */
    static long near(ServerLevel l, BlockPos p) {
        return l.sentParticles().stream().filter(s -> p.distToCenterSqr(s.x(), s.y(), s.z()) < 4).count();
    }
}
