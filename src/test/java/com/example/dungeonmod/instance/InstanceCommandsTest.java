/*
 * Runs the admin-only instances subcommands in order on one TestHost: status, a copy of a dungeon
 * into the instance dimension with its block data, a copy too large for one tick, tp, list and
 * closeall. A reward chest configured in the overworld shows that template items, drop chances and
 * the objective id travel with the copy. Bob's launch near the end gives list and closeall a live
 * instance to report and close.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** /dungeon instances status, copy, tp, list, closeall. */
class InstanceCommandsTest {

    @Test
    void instanceCommands() throws Exception {
        TestHost h = new TestHost(false);
        ServerPlayer a = h.admin;
        var d = h.dungeon();
        var ow = h.server.overworld();
        var inst = InstanceDimension.level(h.server);
        // The chest at (1,61,1) is copied to (1,101,1), since the admin copy raises every block by
        // 40.
        h.place(ModRegistries.REWARD_CHEST.get(), new BlockPos(1, 61, 1));
        var src = (RewardChestBlockEntity) ow.getBlockEntity(new BlockPos(1, 61, 1));
        src.template().set(0, new ItemStack(Items.DIAMOND));
        src.setDropChance(0, 40);
        src.setObjectiveId("boss");

        h.cmd(a, "/dungeon instances status");
        assertTrue(TestHost.last(a).contains("Dimension d'instances chargée : dungeonmod:instances"));
        ServerPlayer bob = h.join("Bob");
        // A non-admin gets result 0 from the command along with the refusal.
        assertEquals(0, h.cmd(bob, "/dungeon instances status"));
        assertTrue(TestHost.last(bob).contains("Réservé aux admins"));

        // Copie vers (0,100,0) : blocs et données du coffre, puis téléportation.
        h.cmd(a, "/dungeon instances copy " + d.name());
        // The test dungeon holds 125 blocks, well under the 4096-block budget, so the single tick
        // that follows finishes the copy.
        assertTrue(TestHost.last(a).contains("lancée (125 blocs)"));
        h.server.tick(1);
        assertTrue(TestHost.last(a).contains("Copie terminée (125 blocs)"));
        for (BlockPos p : new BlockPos[] {new BlockPos(0, 100, 0), new BlockPos(4, 100, 4), new BlockPos(2, 100, 3)})
            assertSame(Blocks.STONE, inst.getBlockState(p).getBlock());
        assertSame(Blocks.AIR, inst.getBlockState(new BlockPos(2, 101, 2)).getBlock());
        var copy = (RewardChestBlockEntity) inst.getBlockEntity(new BlockPos(1, 101, 1));
        assertSame(Items.DIAMOND, copy.template().get(0).getItem());
        assertEquals(40, copy.getDropChance(0), 0.01);
        assertEquals("boss", copy.getObjectiveId());
        assertEquals(InstanceDimension.LEVEL_KEY, a.level().dimension());
        assertEquals(new BlockPos(2, 102, 2), a.blockPosition());
        h.cmd(a, "/dungeon instances copy Inconnu");
        assertTrue(TestHost.last(a).contains("Donjon introuvable"));

        // Au-delà du budget d'un tick (4096 blocs) : 20x20x20 en deux ticks.
        Dungeon big = new Dungeon(UUID.randomUUID(), "Grand", Level.OVERWORLD, new BlockPos(100, 60, 100), new BlockPos(119, 79, 119));
        DungeonData.get(h.server).add(big);
        // Stone at the far corner, which lands at (19,119,19), shows when the copy has reached it:
        // still air after the first tick, stone after the second.
        ow.setBlock(new BlockPos(119, 79, 119), Blocks.STONE.defaultBlockState(), 3);
        h.cmd(a, "/dungeon instances copy Grand");
        h.server.tick(1);
        assertSame(Blocks.AIR, inst.getBlockState(new BlockPos(19, 119, 19)).getBlock());
        assertFalse(TestHost.last(a).contains("Copie terminée"));
        h.server.tick(1);
        assertSame(Blocks.STONE, inst.getBlockState(new BlockPos(19, 119, 19)).getBlock());
        assertTrue(TestHost.last(a).contains("Copie terminée (8000 blocs)"));

        h.cmd(a, "/dungeon instances tp");
        assertEquals(new BlockPos(0, 101, 0), a.blockPosition());

        // list / closeall : l'instance de Bob est fermée, Bob revient au noyau, la zone est vidée.
        h.cmd(a, "/dungeon instances list");
        // The admin copy is not counted as an active instance, so the list stays empty until Bob
        // launches.
        assertTrue(TestHost.last(a).contains("Aucune instance active"));
        bob.useBlock(new BlockPos(10, 60, 0));
        bob.containerMenu.clickMenuButton(bob, 0);
        bob.closeContainer();
        h.server.tick(1);
        h.cmd(a, "/dungeon instances list");
        assertTrue(TestHost.heard(a, "Instances actives (1)"));
        assertTrue(TestHost.last(a).contains(d.name() + " §7slot 0"));
        h.cmd(a, "/dungeon instances closeall");
        assertTrue(TestHost.last(a).contains("1 instance(s) fermée(s)"));
        assertTrue(ActiveInstanceManager.all().isEmpty());
        assertEquals(new BlockPos(10, 61, 0), bob.blockPosition());
        // (0,64,0) is the origin of slot 0; air there shows the closed instance's area was
        // cleared.
        assertSame(Blocks.AIR, inst.getBlockState(new BlockPos(0, 64, 0)).getBlock());
    }
}
