/*
 * Sets two corners with the wand and with the pos1 and pos2 commands, links them to a core through
 * the core screen's button, and checks the refusals a non-admin gets. All steps share one host and
 * the same core, so the second link replaces the core's dungeon with a new one.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.client.screen.DungeonCoreScreen;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Coins (baguette, commandes), puis « Lier la sélection » sur l'écran du noyau. */
class WandLinkTest {

    @Test
    void wandCornersThenTheCoreScreenLinksADungeon() throws Exception {
        TestHost h = new TestHost(true);
        ServerPlayer a = h.admin, bob = h.join("Bob");
        ItemStack wand = new ItemStack(ModRegistries.DUNGEON_WAND.get());
        BlockPos core = new BlockPos(10, 60, 0);
        h.place(ModRegistries.DUNGEON_CORE.get(), core);
        DungeonCoreBlockEntity be = (DungeonCoreBlockEntity) h.server.overworld().getBlockEntity(core);

        // Shift+clic = coin 1, clic = coin 2 (coins donnés dans le désordre).
        a.setShiftKeyDown(true);
        // Corner 1 gets the larger coordinates here, yet the linked dungeon has (0,60,0) as min
        // and (4,64,4) as max, so corners are sorted per axis.
        a.useItemOn(wand, new BlockPos(4, 64, 4));
        assertEquals("§a[Donjon] Coin 1 défini : 4, 64, 4", last(a));
        a.setShiftKeyDown(false);
        a.useItemOn(wand, new BlockPos(0, 60, 0));
        assertEquals("§a[Donjon] Coin 2 défini : 0, 60, 0 §7(Shift+clic = coin 1)", last(a));

        // Clic droit sur le noyau → son écran ; le bouton lie un donjon de la boîte.
        a.useBlock(core);
        assertInstanceOf(DungeonCoreScreen.class, mc().screen);
        click("Lier la sélection");
        // The core block entity now holds the id of the new dungeon, which is then read back from
        // DungeonData.
        Dungeon d = DungeonData.get(h.server).byId(be.getDungeonId());
        assertEquals("§a[Donjon] Noyau lié à un nouveau donjon « " + d.name() + " ».", last(a));
        assertEquals(new BlockPos(0, 60, 0), d.min());
        assertEquals(new BlockPos(4, 64, 4), d.max());
        assertEquals(core, d.corePos());

        // La sélection est consommée : indice jaune, aucun autre donjon.
        click("Lier la sélection");
        assertEquals("§e[Donjon] Sélectionnez d'abord 2 coins avec la Baguette d'Architecte.", last(a));
        assertEquals(1, DungeonData.get(h.server).all().size());

        // /dungeon pos1 et pos2 : la position du joueur.
        a.teleportTo(h.server.overworld(), 20.5, 61, 20.5, 0, 0);
        h.cmd(a, "/dungeon pos1");
        assertEquals("§a[Donjon] Coin 1 : 20, 61, 20", last(a));
        a.teleportTo(h.server.overworld(), 23.5, 66, 22.5, 0, 0);
        h.cmd(a, "/dungeon pos2");
        assertEquals("§a[Donjon] Coin 2 : 23, 66, 22", last(a));
        // The core screen is still open from before, and linking again ties the core to a second
        // dungeon built from these corners.
        click("Lier la sélection");
        d = DungeonData.get(h.server).byId(be.getDungeonId());
        assertEquals(new BlockPos(20, 61, 20), d.min());
        assertEquals(new BlockPos(23, 66, 22), d.max());

        // Non-admin : baguette, commandes et bouton refusés.
        bob.useItemOn(wand, new BlockPos(1, 60, 1));
        assertEquals("§c[Donjon] Réservé aux administrateurs.", last(bob));
        h.cmd(bob, "/dungeon pos2");
        assertEquals("§c[Donjon] Réservé aux admins.", last(bob));
        bob.useBlock(core);
        // Bob presses the same menu button 10 that dungeon() uses on the core; it is refused, and
        // no third dungeon appears.
        bob.containerMenu.clickMenuButton(bob, 10);
        assertEquals("§c[Donjon] Réservé aux admins.", last(bob));
        assertEquals(2, DungeonData.get(h.server).all().size());
    }
}
