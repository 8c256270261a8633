/*
 * Checks that one client host loads the mod with its server config, blocks, items, block entity,
 * menu, creative tab, network payloads, command and chest renderer registered. It then
 * right-clicks the core as the operator, reads the dungeon name on the opened screen and creates a
 * party through the "Créer groupe" button.
 */
package com.example.dungeonmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.client.screen.DungeonCoreScreen;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.PartyManager;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** L'hôte charge le mod (serveur et client). */
class LoadingTest {

    @Test
    void hostLoadsTheModAndTheCoreScreenCreatesAParty() throws Exception {
        TestHost h = new TestHost(true);
        assertTrue(ModList.get().isLoaded(DungeonMod.MODID));
        // The mod's SERVER config must be exactly DungeonConfig.SPEC.
        assertEquals(DungeonConfig.SPEC, ModList.get().getModContainerById(DungeonMod.MODID).orElseThrow().getConfigs().get(ModConfig.Type.SERVER));
        // Each of these ids must be registered both as a block and as an item.
        for (String id : new String[] {"dungeon_core", "dungeon_entrance", "dungeon_exit", "dungeon_spawner", "reward_chest"}) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("dungeonmod", id)), id);
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("dungeonmod", id)), id);
        }
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("dungeonmod", "dungeon_wand")));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(ModRegistries.DUNGEON_CORE_BE.get()));
        assertNotNull(BuiltInRegistries.MENU.getKey(ModRegistries.REWARD_CHEST_MENU.get()));
        // The creative tab must list exactly six items.
        assertEquals(6, ModRegistries.TAB.get().getDisplayItems(null).size());
        // Counts the payload types of both directions together.
        assertEquals(14, PayloadRegistrar.TO_SERVER.size() + PayloadRegistrar.TO_CLIENT.size());
        // The command must run and return 1.
        assertEquals(1, h.cmd(h.admin, "/dungeon instances status"));
        assertNotNull(BlockEntityRenderers.provider(ModRegistries.REWARD_CHEST_BE.get()));

        // Noyau : clic droit en opérateur → écran, nom du donjon lu à l'écran, « Créer groupe ».
        var d = h.dungeon();
        h.admin.useBlock(new BlockPos(10, 60, 0));
        assertInstanceOf(DungeonCoreScreen.class, TestHost.mc().screen);
        assertTrue(TestHost.drawn().contains("Donjon : §f" + d.name()));
        TestHost.click("Créer groupe");
        // The click goes through the screen to the server, and the admin must lead the new party.
        assertEquals(h.admin.getUUID(), PartyManager.partyOf(h.admin.getUUID()).leader());
    }
}
