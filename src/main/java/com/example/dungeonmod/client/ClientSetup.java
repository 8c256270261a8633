/*
 * Registers, on the client side only, the screens and the block entity renderer that the mod's
 * menus and reward chest need. The annotation subscribes both static handlers to the event bus,
 * and the game fires each event once during client setup. Each of the six menu types gets a
 * factory that builds its screen from the menu, the player's inventory and the title. The private
 * constructor keeps the class from being instantiated.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.client.render.RewardChestRenderer;
import com.example.dungeonmod.client.screen.DungeonConfigScreen;
import com.example.dungeonmod.client.screen.DungeonCoreScreen;
import com.example.dungeonmod.client.screen.ObjectiveEditScreen;
import com.example.dungeonmod.client.screen.RewardChestConfigScreen;
import com.example.dungeonmod.client.screen.RewardLootScreen;
import com.example.dungeonmod.client.screen.SpawnerConfigScreen;
import com.example.dungeonmod.registry.ModRegistries;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Enregistre les écrans GUI des menus (menu -> GUI client) et le rendu du coffre récompense. */
@EventBusSubscriber(modid = "dungeonmod", value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Each call pairs a registered menu type with a factory, so when that menu opens on the
        // client the matching screen is built and shown.
        event.register(ModRegistries.DUNGEON_CORE_MENU.get(),
                (menu, inv, title) -> new DungeonCoreScreen(menu, inv, title));
        event.register(ModRegistries.REWARD_CHEST_MENU.get(),
                (menu, inv, title) -> new RewardChestConfigScreen(menu, inv, title));
        event.register(ModRegistries.REWARD_LOOT_MENU.get(),
                (menu, inv, title) -> new RewardLootScreen(menu, inv, title));
        event.register(ModRegistries.SPAWNER_MENU.get(),
                (menu, inv, title) -> new SpawnerConfigScreen(menu, inv, title));
        event.register(ModRegistries.OBJECTIVE_MENU.get(),
                (menu, inv, title) -> new ObjectiveEditScreen(menu, inv, title));
        event.register(ModRegistries.DUNGEON_CONFIG_MENU.get(),
                (menu, inv, title) -> new DungeonConfigScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference serves as the renderer provider, called with the renderer
        // context to create a renderer for every reward chest block entity.
        event.registerBlockEntityRenderer(
                ModRegistries.REWARD_CHEST_BE.get(), RewardChestRenderer::new);
    }
}
