/*
 * Loads a host with the easy_npc mod resources added to the context class loader and writes one
 * preset file into the world's easy_npc folder. It checks that the spawner menu lists the preset,
 * that the search screen shows it and adds it as "npc:Garde", and that one wave tick spawns three
 * named skeletons. presetAndSpawner is shared with EasyNpcAbsentTest, which runs the same setup
 * without the mod.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.integration.EasyNpcIntegration;
import com.example.dungeonmod.menu.SpawnerConfigMenu;
import com.example.dungeonmod.registry.ModRegistries;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

/** Presets EasyNPC du monde, avec le mod easy_npc chargé. */
class EasyNpcTest {

    /** Écrit le preset « Garde » (un squelette nommé) dans <monde>/easy_npc/, puis ouvre le spawner. */
    static DungeonSpawnerBlockEntity presetAndSpawner(TestHost h, BlockPos p) throws Exception {
        // createDirectories also succeeds when the folder already exists.
        Path dir = Files.createDirectories(h.server.getWorldPath(LevelResource.ROOT).resolve("easy_npc"));
        // The preset is named by the file name before ".npc.snbt", which is why the menu lists
        // "Garde".
        Files.writeString(dir.resolve("Garde.npc.snbt"), "{id:\"minecraft:skeleton\",CustomName:\"Garde\"}");
        h.place(ModRegistries.DUNGEON_SPAWNER.get(), p);
        // Opening the spawner sends its menu, with the preset list, to the client player.
        h.admin.useBlock(p);
        return (DungeonSpawnerBlockEntity) h.server.overworld().getBlockEntity(p);
    }

    @Test
    void presetListedAndSpawnedByWaves() throws Exception {
        ClassLoader prev = Thread.currentThread().getContextClassLoader();
        URL mod = EasyNpcTest.class.getResource("/easy_npc_mod/");
        // Only the host's construction sees the class loader with the /easy_npc_mod/ resources;
        // the finally block restores the previous loader even if construction throws.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {mod}, prev));
        TestHost h;
        try {
            h = new TestHost(true);
        } finally {
            Thread.currentThread().setContextClassLoader(prev);
        }
        BlockPos p = new BlockPos(5, 60, 5);
        var s = presetAndSpawner(h, p);
        assertEquals(List.of("Garde"), ((SpawnerConfigMenu) mc().player.containerMenu).npcPresets);
        // Le preset dans la liste de l'écran : clic = ajout de « npc:Garde » ; le zombie retiré.
        type(widget("search"), "garde");
        assertTrue(drawn().contains("§d★ NPC: Garde"));
        // Clicks where the single filtered result line is drawn, which adds "npc:Garde" to the
        // spawner's mobs.
        mc().screen.mouseClicked(250, 64 + 120, 0);
        s.removeMob("minecraft:zombie");
        assertEquals(List.of("npc:Garde"), s.mobs());
        s.startWaves();
        h.server.tick();
        List<Entity> npcs = StreamSupport.stream(h.server.overworld().getAllEntities().spliterator(), false).toList();
        // One tick after the waves start gives three entities, and each must come from the preset:
        // a skeleton named Garde.
        assertEquals(3, npcs.size());
        for (Entity e : npcs) {
            assertEquals(EntityType.SKELETON, e.getType());
            assertEquals("Garde", e.getCustomName().getString());
        }
        // A preset name with no file returns false rather than spawning anything.
        assertFalse(EasyNpcIntegration.spawnWorldPreset(h.server.overworld(), p, "Absent"));
    }
}
