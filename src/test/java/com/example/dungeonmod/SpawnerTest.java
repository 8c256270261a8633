/*
 * Configures a mob spawner through its screen and its network payloads, then runs its waves with
 * server ticks and counts the mobs it spawns. A non-admin is refused both on the block and through
 * packets. The waves use the settings applied on the screen, so the second half depends on the
 * first.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.client.screen.SpawnerConfigScreen;
import com.example.dungeonmod.network.SetSpawnerConfigPayload;
import com.example.dungeonmod.network.SpawnerMobPayload;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Configuration du spawner à l'écran, puis vagues. */
class SpawnerTest {

    /** Ligne i de la liste des mobs (écran 320x232 en (80, 64)). */
    static void row(int i) { mc().screen.mouseClicked(250, 64 + 119 + i * 11, 0); }

    /**
     * Takes the screen's i-th child by index, clicks it, presses key 259 eight times, then types
     * text into it; the order of the children therefore decides which setting each index reaches.
     */
    static void field(int i, String text) {
        var box = mc().screen.children().get(i);
        click(box);
        for (int k = 0; k < 8; k++) mc().screen.keyPressed(259, 0, 0);
        type(box, text);
    }

    /**
     * Entities within r blocks of the spawner's centre on x and z and exactly one block above it;
     * r = 99 covers the whole layer.
     */
    static List<Entity> mobs(TestHost h, BlockPos p, double r) {
        return StreamSupport.stream(h.server.overworld().getAllEntities().spliterator(), false)
                .filter(e -> Math.abs(e.getX() - p.getX() - 0.5) <= r && Math.abs(e.getZ() - p.getZ() - 0.5) <= r
                        && e.getY() == p.getY() + 1).toList();
    }

    @Test
    void spawnerConfigAndWaves() throws Exception {
        TestHost h = new TestHost(true);
        BlockPos p = new BlockPos(5, 60, 5);
        h.place(ModRegistries.DUNGEON_SPAWNER.get(), p);
        var s = (DungeonSpawnerBlockEntity) h.server.overworld().getBlockEntity(p);
        ServerPlayer bob = h.join("Bob");
        bob.useBlock(p);
        assertEquals("§c[Donjon] Réservé aux administrateurs.", last(bob));
        // The refused player keeps his own inventory menu, so no spawner menu was opened.
        assertSame(bob.inventoryMenu, bob.containerMenu);

        h.admin.useBlock(p);
        assertInstanceOf(SpawnerConfigScreen.class, mc().screen);
        // A spawner that is not yet tied to a dungeon says so on its screen.
        assertTrue(drawn().contains("non lié (baguette)"));
        assertEquals(1, drawnTimes("Spawner de Donjon"));
        // Fields 0 to 3 are mobs per wave, wave count, interval and range; the interval 1,5 is
        // read with a comma and becomes 1.5 x 20 = 30 ticks.
        field(0, "2");
        field(1, "3");
        field(2, "1,5");
        field(3, "2");
        click("Appliquer réglages");
        // List.of mixes Integer and Double here, so the range must come back as the double 2.0 to
        // be equal.
        assertEquals(List.of(2, 3, 30, 2.0), List.of(s.mobsPerWave(), s.waveCount(), s.waveIntervalTicks(), s.spawnRange()));
        assertTrue(last(h.admin).contains("Config du spawner mise à jour"));
        // Ajout depuis la liste filtrée, puis retrait par un second clic.
        type(widget("search"), "skel");
        // row(0) is the first line of the filtered list: one click adds skeleton and a second
        // click on the same row removes it.
        row(0);
        assertEquals(List.of("minecraft:zombie", "minecraft:skeleton"), s.mobs());
        assertTrue(drawn().contains("§a✔ minecraft:skeleton"));
        row(0);
        assertEquals(List.of("minecraft:zombie"), s.mobs());
        // A payload sent straight to the server with an unknown id is refused with a message and
        // leaves the list unchanged.
        PacketDistributor.sendToServer(new SpawnerMobPayload(p, "minecraft:dragon", true));
        assertEquals("§c[Donjon] Entité inconnue : « minecraft:dragon ».", last(h.admin));
        assertEquals(List.of("minecraft:zombie"), s.mobs());
        // Paquets d'un non-admin ignorés.
        h.admin.setPermissionLevel(0);
        PacketDistributor.sendToServer(new SetSpawnerConfigPayload(p, 9, 9, 99, 9));
        PacketDistributor.sendToServer(new SpawnerMobPayload(p, "minecraft:zombie", false));
        h.admin.setPermissionLevel(4);
        assertEquals(2, s.mobsPerWave());
        assertEquals(List.of("minecraft:zombie"), s.mobs());
        mc().screen.keyPressed(256, 0, 0);

        // Vagues : 2 mobs toutes les 30 ticks dans le rayon, 3 vagues au plus.
        h.server.tick(40);
        // Before startWaves the spawner spawns nothing, even over 40 ticks.
        assertTrue(mobs(h, p, 99).isEmpty()); // inactif : rien
        s.startWaves();
        h.server.tick();
        // The first wave comes on the very next tick: 2 zombies, the only mob left in the list,
        // within range 2.
        assertEquals(2, mobs(h, p, 2).size());
        assertTrue(mobs(h, p, 2).stream().allMatch(e -> e.getType() == EntityType.ZOMBIE));
        h.server.tick(100);
        // Over the next 100 ticks the other waves arrive 30 ticks apart, giving 3 x 2 = 6, and the
        // run stops once the wave count is reached.
        assertEquals(6, mobs(h, p, 2).size());
        assertFalse(s.isActive());
        s.startWaves();
        h.server.tick();
        // Restarting begins a new run whose first wave adds 2 more, giving 8.
        assertEquals(8, mobs(h, p, 2).size());
        s.stopWaves();
        h.server.tick(100);
        // After stopWaves no more mobs appear, even when the whole layer is counted.
        assertEquals(8, mobs(h, p, 99).size());
    }
}
