/*
 * Checks that resetting or deleting a dungeon is admin-only, whether through the core's menu
 * buttons or through the reset and delete commands. It also checks that each allowed route closes
 * the dungeon's live instance. Bob launches again before every route, and closed is checked after
 * each.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;
import com.example.dungeonmod.data.DungeonData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Reset (bouton 14, /dungeon reset) et suppression (bouton 18, /dungeon delete) ferment les instances. */
class ResetDeleteTest {
    static final BlockPos CORE = new BlockPos(10, 60, 0);

    /**
     * Opens the core's menu, presses the given button, closes the menu and returns the reply.
     */
    static String button(ServerPlayer p, int id) {
        p.useBlock(CORE);
        p.containerMenu.clickMenuButton(p, id);
        p.closeContainer();
        return TestHost.last(p);
    }

    static void launch(TestHost h, ServerPlayer p) {
        p.teleportTo(h.server.overworld(), 20, 61, 20, 0, 0);
        button(p, 0);
        h.server.tick(1);
        assertEquals(InstanceDimension.LEVEL_KEY, p.level().dimension());
    }

    /** L'instance est fermée : joueur au noyau, zone vidée. */
    static void closed(TestHost h, ServerPlayer p) {
        assertTrue(ActiveInstanceManager.all().isEmpty());
        assertEquals(new BlockPos(10, 61, 0), p.blockPosition());
        assertSame(Blocks.AIR, InstanceDimension.level(h.server).getBlockState(new BlockPos(2, 64, 2)).getBlock());
    }

    @Test
    void resetAndDeleteCloseTheInstancesAdminsOnly() throws Exception {
        TestHost h = new TestHost(false);
        var d = h.dungeon();
        ServerPlayer bob = h.join("Bob");
        launch(h, bob);
        bob.teleportTo(h.server.overworld(), 20, 61, 20, 0, 0);
        // Each refusal, by button or command, leaves the one instance open.
        for (int b : new int[] {14, 18}) assertEquals("§c[Donjon] Réservé aux admins.", button(bob, b));
        for (String c : new String[] {"reset", "delete"}) {
            assertEquals(0, h.cmd(bob, "/dungeon " + c + " " + d.name()));
            assertTrue(TestHost.last(bob).contains("Réservé aux admins"));
        }
        assertEquals(1, ActiveInstanceManager.all().size());
        // While that instance is open, this launch puts Bob back into it before the admin acts.
        launch(h, bob);

        assertEquals("§a[Donjon] 1 instance(s) de ce donjon réinitialisée(s).", button(h.admin, 14));
        closed(h, bob);
        // A second press with nothing open gives a different, warning reply.
        assertEquals("§e[Donjon] Aucune instance active de ce donjon.", button(h.admin, 14));

        launch(h, bob);
        h.cmd(h.admin, "/dungeon reset " + d.name());
        assertTrue(TestHost.last(h.admin).contains("1 instance(s) réinitialisée(s)."));
        closed(h, bob);

        launch(h, bob);
        assertTrue(button(h.admin, 18).contains("supprimé. Le noyau est délié."));
        closed(h, bob);
        assertNull(DungeonData.get(h.server).byId(d.id()));

        // After the delete, a new dungeon is taken from the host so the delete command can be
        // tried too.
        d = h.dungeon();
        launch(h, bob);
        h.cmd(h.admin, "/dungeon delete " + d.name());
        assertTrue(TestHost.last(h.admin).contains("supprimé"));
        closed(h, bob);
        assertTrue(DungeonData.get(h.server).all().isEmpty());
    }
}
