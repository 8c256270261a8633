/*
 * Links an entrance, a reward chest and a spawner to a dungeon in two steps: first select the
 * block (right-click for the entrance, the wand for the chest and spawner), then click a core. The
 * tests share one host, with a core linked to the dungeon at CORE and a core with no dungeon at
 * BARE. A selection stays pending until a core click uses it; clicking the bare core refuses and
 * uses up the selection.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.last;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.DungeonEntranceBlockEntity;
import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.menu.DungeonCoreMenu;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lier une entrée, un coffre et un spawner au donjon d'un noyau. */
class PairingTest {
    static TestHost h;
    static ServerPlayer a;
    static Dungeon d;
    /**
     * BARE receives a core block in start() but no dungeon, so links through it must be refused.
     */
    static final BlockPos CORE = new BlockPos(10, 60, 0), BARE = new BlockPos(12, 60, 0);

    @BeforeAll
    static void start() throws Exception {
        h = new TestHost(false);
        a = h.admin;
        d = h.dungeon();
        h.place(ModRegistries.DUNGEON_CORE.get(), BARE); // noyau sans donjon
    }

    static BlockEntity be(BlockPos p) { return h.server.overworld().getBlockEntity(p); }

    /**
     * Checks a fragment of the latest message and shows the whole message when it fails.
     */
    static void says(ServerPlayer p, String fragment) { assertTrue(last(p).contains(fragment), last(p)); }

    @Test
    void entranceBlockThenCoreLinksTheEntrance() {
        BlockPos e = new BlockPos(6, 60, 6);
        h.place(ModRegistries.DUNGEON_ENTRANCE.get(), e);
        ServerPlayer bob = h.join("Bob");
        bob.useBlock(e);
        // A non-admin cannot select the entrance.
        says(bob, "§c[Donjon] Réservé aux administrateurs.");

        a.useBlock(e);
        says(a, "Entrée sélectionnée.");
        a.useBlock(CORE);
        says(a, "Entrée liée à « " + d.name());
        // The dungeon stores the block above the entrance block, while the entrance's block entity
        // stores the dungeon id.
        assertEquals(e.above(), d.entrance());
        assertEquals(d.id(), ((DungeonEntranceBlockEntity) be(e)).getDungeonId());

        // Déjà liée : dit à quoi ; un noyau sans donjon refuse et la sélection est consommée.
        a.useBlock(e);
        says(a, "§7(déjà lié à « " + d.name());
        // The refusal uses up the selection, so the next click on CORE opens the core menu instead
        // of linking again.
        a.useBlock(BARE);
        says(a, "§c[Donjon] Ce noyau n'est lié à aucun donjon.");
        a.useBlock(CORE);
        assertInstanceOf(DungeonCoreMenu.class, a.containerMenu);
        a.closeContainer();
    }

    @Test
    void wandPairsChestThenSpawnerWithTheCore() {
        ItemStack wand = new ItemStack(ModRegistries.DUNGEON_WAND.get());
        BlockPos chest = new BlockPos(1, 61, 1), spawner = new BlockPos(3, 61, 3);
        h.place(ModRegistries.REWARD_CHEST.get(), chest);
        h.place(ModRegistries.DUNGEON_SPAWNER.get(), spawner);
        a.useItemOn(wand, CORE);
        // With nothing selected, the wand on a core only gives a tip.
        says(a, "§7[Donjon] Astuce");

        a.useItemOn(wand, chest);
        says(a, "Coffre sélectionné.");
        a.useItemOn(wand, BARE);
        says(a, "§c[Donjon] Ce noyau n'est lié à aucun donjon.");

        // Spawner et coffre en attente : le coffre d'abord, puis le spawner.
        a.useItemOn(wand, spawner);
        says(a, "Spawner sélectionné.");
        // The chest is selected after the spawner, yet the first core click links the chest and
        // the second the spawner.
        a.useItemOn(wand, chest);
        a.useItemOn(wand, CORE);
        says(a, "Coffre lié à « " + d.name());
        a.useItemOn(wand, CORE);
        says(a, "Spawner lié à « " + d.name());
        assertEquals(List.of(chest), d.rewardChests());
        assertEquals(List.of(spawner), d.spawners());
        assertEquals(d.id(), ((RewardChestBlockEntity) be(chest)).getDungeonId());
        assertEquals(d.id(), ((DungeonSpawnerBlockEntity) be(spawner)).getDungeonId());

        // Coffre cassé entre les deux clics.
        a.useItemOn(wand, chest);
        // Flag 3 makes setBlock update neighbours and notify clients; the chest is removed after
        // it was selected.
        h.server.overworld().setBlock(chest, Blocks.AIR.defaultBlockState(), 3);
        a.useItemOn(wand, CORE);
        // The pending chest is checked again at link time, so a chest broken in between is
        // reported and not linked.
        says(a, "§c[Donjon] Le coffre n'existe plus.");
    }
}
