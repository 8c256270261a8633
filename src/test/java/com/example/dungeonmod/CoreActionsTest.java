/*
 * Presses the core menu's admin buttons on the server through clickMenuButton and checks each chat
 * reply and the Dungeon and DungeonData state it leaves. Bob, not an admin, is refused on all five
 * buttons first. The admin then sets the entrance (11), adds a chest (12), cycles the objective
 * type (13) and clears the chests (15). Deleting the dungeon (18) comes last because after it
 * every button reports that no dungeon is linked.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.last;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Boutons d'admin du noyau (11, 12, 13, 15, 18), refusés aux non-admins. */
class CoreActionsTest {

    static String press(ServerPlayer p, int button) {
        // Acts on the menu the player has open, so the player must have used the core block first.
        p.containerMenu.clickMenuButton(p, button);
        return last(p);
    }

    /** Le joueur se tient en (x, y, z) et regarde droit vers le bas. */
    static void lookDown(ServerPlayer p, int x, int y, int z) {
        // y is the feet height; with pitch 90 the view ray hits the block just below, e.g. y 61
        // targets (x, 60, z).
        p.teleportTo(p.serverLevel(), x + 0.5, y, z + 0.5, 0, 90);
    }

    @Test
    void coreButtonsActOnTheLinkedDungeon() throws Exception {
        TestHost h = new TestHost(false);
        Dungeon d = h.dungeon();
        ServerPlayer a = h.admin, bob = h.join("Bob");
        BlockPos core = new BlockPos(10, 60, 0), chest = new BlockPos(2, 61, 2);
        DungeonData data = DungeonData.get(h.server);

        bob.useBlock(core);
        for (int b : new int[] {11, 12, 13, 15, 18}) assertEquals("§c[Donjon] Réservé aux admins.", press(bob, b));
        // The refused presses left the same Dungeon object registered under its id.
        assertSame(d, data.byId(d.id()));

        // 11 : entrée au-dessus du bloc visé ; rien de visé → indice.
        a.useBlock(core);
        lookDown(a, 2, 61, 2);
        // Standing at y 61 the admin aims at (2, 60, 2), and the entrance is stored one block
        // higher at 2, 61, 2.
        assertEquals("§a[Donjon] Entrée définie à 2, 61, 2.", press(a, 11));
        assertEquals(chest, d.entrance());
        lookDown(a, 30, 61, 30);
        // At (30, 30) the ray hits nothing, which gives a yellow hint instead of an error.
        assertEquals("§e[Donjon] Visez un bloc pour définir l'entrée.", press(a, 11));

        // 12 : coffre visé dans la zone ajouté ; hors zone refusé.
        h.place(ModRegistries.REWARD_CHEST.get(), chest);
        // One block higher than before, so the ray now hits the chest placed at y 61.
        lookDown(a, 2, 62, 2);
        assertEquals("§a[Donjon] Coffre de récompense ajouté (1 au total).", press(a, 12));
        h.place(ModRegistries.REWARD_CHEST.get(), new BlockPos(8, 60, 8));
        lookDown(a, 8, 61, 8);
        // The chest at (8, 60, 8) lies outside the dungeon's zone, so only the first chest is
        // listed.
        assertEquals("§c[Donjon] Ce bloc n'est pas dans la zone du donjon.", press(a, 12));
        assertEquals(List.of(chest), d.rewardChests());

        // 13 : KILL_BOSS → KILL_COUNT → MANUAL → KILL_BOSS ; sans objectif, « principal » est recréé.
        assertEquals("§a[Donjon] Objectif « principal » : Tuer 1x wither", press(a, 13));
        press(a, 13);
        assertEquals("§a[Donjon] Objectif « principal » : Tuer le boss (wither)", press(a, 13));
        // With the list empty, the press recreates "principal", and the reply shows it already one
        // step on, as KILL_COUNT 1x wither.
        d.objectives().clear();
        assertEquals("§a[Donjon] Objectif « principal » : Tuer 1x wither", press(a, 13));

        // 15 : liste des coffres vidée.
        assertEquals("§a[Donjon] Liste des coffres de récompense vidée.", press(a, 15));
        assertTrue(d.rewardChests().isEmpty());

        // 18 : donjon supprimé, noyau délié ; ensuite plus rien à gérer.
        assertEquals("§a[Donjon] Donjon « " + d.name() + " » supprimé. Le noyau est délié.", press(a, 18));
        assertNull(data.byId(d.id()));
        // Deleting also clears the dungeon id held by the core's block entity.
        assertNull(((DungeonCoreBlockEntity) h.server.overworld().getBlockEntity(core)).getDungeonId());
        // Once unlinked, button 11 and button 18 give different errors.
        assertEquals("§c[Donjon] Liez d'abord un donjon.", press(a, 11));
        assertEquals("§c[Donjon] Aucun donjon lié.", press(a, 18));
    }
}
