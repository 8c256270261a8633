/*
 * Checks that zombie kills advance a KILL_COUNT objective and unlock a reward chest tied to it,
 * first in a copied instance, then in a reserved overworld dungeon. run holds the shared sequence:
 * a counted kill, then an outsider's kill that must not count, then a locked chest, then the
 * second kill that completes the objective and opens the loot menu. Alice and Carl swap roles
 * between the two runs.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.menu.RewardLootMenu;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.RewardService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/** Objectifs KILL_COUNT sur les kills, en instance et en zone réservée ; coffre lié déverrouillé. */
class InstanceObjectivesTest {

    /**
     * Spawns a zombie centred on the block and has the killer kill it, so each kill is credited to
     * a chosen player.
     */
    static void kill(ServerPlayer killer, ServerLevel level, BlockPos at) {
        var z = EntityType.ZOMBIE.create(level);
        z.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(z);
        killer.killEntity(z);
    }

    /** Deux kills du participant débloquent le coffre ; le kill d'un non-participant ne compte pas. */
    static void run(ServerPlayer p, ServerPlayer outsider, ServerLevel level, BlockPos chest, BlockPos in) {
        // The outsider stands at the same spot in the same level, so only participation separates
        // the two kills.
        outsider.teleportTo(level, in.getX(), in.getY(), in.getZ(), 0, 0);
        kill(p, level, in);
        assertTrue(TestHost.last(p).contains("« Tuer » : 1/2"), TestHost.last(p));
        // Message count before the outsider's kill; it must be unchanged afterwards.
        int heard = p.receivedMessages().size();
        kill(outsider, level, in);
        assertEquals(heard, p.receivedMessages().size());
        p.useBlock(chest);
        assertTrue(TestHost.last(p).contains("Coffre verrouillé"));
        var be = (RewardChestBlockEntity) level.getBlockEntity(chest);
        // checkLock gives a non-null result while the chest is locked and null once the objective
        // is done.
        assertNotNull(RewardService.checkLock(p, be));
        kill(p, level, in);
        assertTrue(TestHost.heard(p, "Objectif accompli : « Tuer »"));
        assertTrue(TestHost.last(p).contains("Tous les objectifs de"));
        assertNull(RewardService.checkLock(p, be));
        p.useBlock(chest);
        assertInstanceOf(RewardLootMenu.class, p.containerMenu);
        p.closeContainer();
    }

    @Test
    void killsProgressObjectivesInAnInstanceAndInAReservedArea() throws Exception {
        TestHost h = new TestHost(false);
        var d = h.dungeon();
        BlockPos chest = new BlockPos(1, 61, 1);
        h.place(ModRegistries.REWARD_CHEST.get(), chest);
        ((RewardChestBlockEntity) h.server.overworld().getBlockEntity(chest)).setObjectiveId("principal");
        Objective o = d.objectives().get(0);
        o.setDescription("Tuer");
        o.setType(Objective.Type.KILL_COUNT);
        o.setTarget("minecraft:zombie");
        // Two zombie kills complete the objective; run makes exactly two by the participant.
        o.setCount(2);
        ServerPlayer alice = h.join("Alice"), carl = h.join("Carl");

        // Instance : coffre copié en (1,65,1).
        alice.useBlock(new BlockPos(10, 60, 0));
        alice.containerMenu.clickMenuButton(alice, 0);
        alice.closeContainer();
        h.server.tick(1);
        assertEquals(InstanceDimension.LEVEL_KEY, alice.level().dimension());
        // The chest copied at (1,65,1) is the overworld one at (1,61,1) raised by four.
        run(alice, carl, InstanceDimension.level(h.server), new BlockPos(1, 65, 1), new BlockPos(3, 65, 3));
        assertFalse(o.done()); // le modèle n'est pas touché

        // Zone réservée en accès direct : les objectifs du donjon lui-même.
        d.setInstanced(false);
        carl.teleportTo(h.server.overworld(), 20, 61, 20, 0, 0);
        carl.useBlock(new BlockPos(10, 60, 0));
        carl.containerMenu.clickMenuButton(carl, 0);
        carl.closeContainer();
        assertTrue(TestHost.last(carl).contains("Run lancé"), TestHost.last(carl));
        // Carl is now the participant and Alice the outsider.
        run(carl, alice, h.server.overworld(), chest, new BlockPos(3, 61, 3));
        assertTrue(o.done());
    }
}
