/*
 * Runs the same preset and spawner setup as EasyNpcTest, preset file included, but with a host
 * that has no easy_npc mod loaded. It checks that the menu offers no preset, that the screen draws
 * none, and that an "npc:Garde" mob spawns nothing after a wave tick.
 */
package com.example.dungeonmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.menu.SpawnerConfigMenu;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Sans le mod easy_npc, aucun preset listé ni spawné. */
class EasyNpcAbsentTest {

    @Test
    void noPresetWithoutEasyNpc() throws Exception {
        TestHost h = new TestHost(true);
        BlockPos p = new BlockPos(5, 60, 5);
        var s = EasyNpcTest.presetAndSpawner(h, p);
        assertTrue(((SpawnerConfigMenu) TestHost.mc().player.containerMenu).npcPresets.isEmpty());
        assertFalse(TestHost.drawn().contains("NPC: Garde"));
        s.addMob("npc:Garde");
        // Removing the zombie leaves "npc:Garde" as the only mob, so an empty world proves the
        // preset did not spawn.
        s.removeMob("minecraft:zombie");
        s.startWaves();
        h.server.tick();
        assertFalse(h.server.overworld().getAllEntities().iterator().hasNext());
    }
}
