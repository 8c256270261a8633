/*
 * Follows a run's reset countdown in both modes. The countdown arms when the last member leaves
 * and pauses when one comes back. At zero it closes the instance or frees the reserved dungeon,
 * and a maximum run time ends a run with the player still inside. Instanced runs are checked
 * through ActiveInstanceManager, direct-access runs through the Dungeon itself.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Compte à rebours armé à la sortie, en pause au retour, fermeture à zéro, durée max. */
class RunLifecycleTest {

    /**
     * Forty ticks let the copy and the arrival finish before the cooldown text is read.
     */
    static String launch(ServerPlayer p) {
        p.teleportTo(p.getServer().overworld(), 20, 61, 20, 0, 0);
        p.useBlock(new BlockPos(10, 60, 0));
        p.containerMenu.clickMenuButton(p, 0);
        p.closeContainer();
        p.getServer().tick(40);
        return ActiveInstanceManager.cooldownText(p.getServer(), p.getUUID());
    }

    /** Sortir arme le compte à rebours, revenir le met en pause, ressortir le reprend. */
    static String leaveAndReturn(ServerPlayer p, ServerLevel in, BlockPos inside) {
        MinecraftServer s = p.getServer();
        p.teleportTo(s.overworld(), 20, 61, 20, 0, 0);
        s.tick(40);
        // The 1h in the message comes from the one-hour reset cooldown the test sets.
        assertTrue(TestHost.last(p).contains("Dernier membre sorti de") && TestHost.last(p).contains("dans 1h."), TestHost.last(p));
        assertEquals("§e⏳ Reset dans §f1h", ActiveInstanceManager.cooldownText(s, p.getUUID()));
        p.teleportTo(in, inside.getX(), inside.getY(), inside.getZ(), 0, 0);
        s.tick(40);
        assertTrue(TestHost.last(p).contains("EN PAUSE"));
        assertTrue(ActiveInstanceManager.cooldownText(s, p.getUUID()).startsWith("§b⏸ En pause"));
        p.teleportTo(s.overworld(), 20, 61, 20, 0, 0);
        return TestHost.last(p);
    }

    @Test
    void countdownPausesClosesAtZeroAndMaxRunTimeEnds() throws Exception {
        TestHost h = new TestHost(false);
        var d = h.dungeon();
        d.setResetCooldownHours(1);
        d.setEntrance(new BlockPos(2, 61, 2));
        ServerPlayer p = h.join("Alice");
        ServerLevel inst = InstanceDimension.level(h.server);

        // Instance : rien d'armé tant qu'elle est dedans.
        assertEquals("", launch(p));
        assertEquals(InstanceDimension.LEVEL_KEY, p.level().dimension());
        leaveAndReturn(p, inst, new BlockPos(2, 65, 2));
        // Cuts the countdown to 30 ticks, fewer than the 40 that follow, so it reaches zero during
        // them.
        ActiveInstanceManager.instanceOfPlayer(p.getUUID()).cooldownRemainingTicks = 30;
        h.server.tick(40);
        assertTrue(TestHost.last(p).contains("a été réinitialisé"));
        assertTrue(ActiveInstanceManager.all().isEmpty());
        assertSame(Blocks.AIR, inst.getBlockState(new BlockPos(2, 64, 2)).getBlock());
        assertEquals("", ActiveInstanceManager.cooldownText(h.server, p.getUUID()));

        // Durée max : le joueur présent est ramené au noyau.
        d.setMaxRunSecondsOverride(2);
        launch(p);
        h.server.tick(40);
        assertTrue(TestHost.heard(p, "Temps maximal écoulé"));
        assertTrue(ActiveInstanceManager.all().isEmpty());
        assertEquals(Level.OVERWORLD, p.level().dimension());
        assertEquals(new BlockPos(10, 61, 0), p.blockPosition());

        // Accès direct : même cycle sur le donjon réservé.
        d.setMaxRunSecondsOverride(0);
        d.setInstanced(false);
        launch(p);
        // Direct access reserves the overworld dungeon instead of copying it.
        assertTrue(d.isReserved());
        leaveAndReturn(p, h.server.overworld(), new BlockPos(2, 61, 2));
        // The same 30-tick shortcut, set on the Dungeon itself for direct access.
        d.setCooldownRemainingTicks(30);
        h.server.tick(40);
        assertTrue(TestHost.last(p).contains("a été réinitialisé"));
        assertFalse(d.isReserved());

        // Durée max en accès direct.
        d.setMaxRunSecondsOverride(2);
        launch(p);
        h.server.tick(40);
        assertTrue(TestHost.last(p).contains("Temps maximal écoulé"));
        assertFalse(d.isReserved());
    }
}
