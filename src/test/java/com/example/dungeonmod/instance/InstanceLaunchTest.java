/*
 * Checks the launch path from the core menu for a two-member party. A copy is made at slot 0 and
 * the whole party is sent into it, and a second member who launches joins that same instance. Once
 * the party limit is lowered to 1, the launch is refused. With direct access, the overworld
 * dungeon is reserved instead of copied.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;
import com.example.dungeonmod.network.SetDungeonConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** « ▶ Entrer / Lancer » — instance copiée pour le groupe, limite de taille, accès direct. */
class InstanceLaunchTest {
    static final BlockPos CORE = new BlockPos(10, 60, 0);

    /**
     * Returns the last message without ticking, so callers see the reply given before the copy
     * runs.
     */
    static String launch(ServerPlayer p) {
        p.teleportTo(p.getServer().overworld(), 20, 61, 20, 0, 0);
        p.useBlock(CORE);
        p.containerMenu.clickMenuButton(p, 0);
        p.closeContainer();
        return TestHost.last(p);
    }

    @Test
    void partyLaunchesJoinsIsLimitedAndDirectAccessReserves() throws Exception {
        TestHost h = new TestHost(true);
        var d = h.dungeon();
        // Inside the slot 0 copy this entrance sits four blocks higher, at (2,65,2); with direct
        // access players land on (2,61,2) itself.
        d.setEntrance(new BlockPos(2, 61, 2));
        ServerPlayer alice = h.join("Alice"), bob = h.join("Bob");
        h.cmd(alice, "/dungeon party invite Bob");
        h.cmd(bob, "/dungeon party accept");

        // Lancement : copie dans la dimension d'instances (slot 0, origine (0,64,0)), puis téléportation du groupe.
        assertTrue(launch(alice).contains("en préparation en groupe"), TestHost.last(alice));
        // The instance is registered at once, one tick before its blocks are copied.
        assertEquals(1, ActiveInstanceManager.all().size());
        h.server.tick(1);
        ServerLevel inst = InstanceDimension.level(h.server);
        assertSame(Blocks.STONE, inst.getBlockState(new BlockPos(4, 64, 4)).getBlock());
        for (ServerPlayer p : new ServerPlayer[] {alice, bob}) {
            assertEquals(InstanceDimension.LEVEL_KEY, p.level().dimension());
            assertEquals(new BlockPos(2, 65, 2), p.blockPosition());
        }

        // Un membre du même groupe relance : il rejoint la même instance.
        assertTrue(launch(bob).contains("Vous rejoignez l'instance"));
        assertEquals(new BlockPos(2, 65, 2), bob.blockPosition());
        assertEquals(InstanceDimension.LEVEL_KEY, bob.level().dimension());
        assertEquals(1, ActiveInstanceManager.all().size());

        // Limite de groupe à 1 (config envoyée par l'admin) : refus.
        PacketDistributor.sendToServer(new SetDungeonConfigPayload(CORE, -1, -1, -1, 1, true));
        assertTrue(launch(alice).contains("dépasse la limite de 1"));
        assertEquals(Level.OVERWORLD, alice.level().dimension());

        // Accès direct : réservé, le groupe va à l'entrée du donjon dans l'overworld.
        PacketDistributor.sendToServer(new SetDungeonConfigPayload(CORE, -1, -1, -1, -1, false));
        // Sending false switches the dungeon out of instanced mode.
        assertFalse(d.instanced());
        assertTrue(launch(alice).contains("Run lancé dans"));
        assertTrue(d.isReserved() && d.isParticipant(bob.getUUID()));
        for (ServerPlayer p : new ServerPlayer[] {alice, bob}) {
            assertEquals(Level.OVERWORLD, p.level().dimension());
            assertEquals(new BlockPos(2, 61, 2), p.blockPosition());
        }
    }
}
