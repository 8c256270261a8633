/*
 * Entry point that wires the mod into NeoForge. The constructor registers the server config and
 * the mod-bus registries, then subscribes this object and a DungeonEventHandler on the game event
 * bus. Through those subscriptions it registers commands, calls each service's tick after every
 * server tick, and passes the server-started event to ActiveInstanceManager.
 */
package com.example.dungeonmod;

import com.example.dungeonmod.command.DungeonCommands;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.event.DungeonEventHandler;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.AdventureModeService;
import com.example.dungeonmod.instance.InstanceCopyService;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.InstanceManager;
import com.example.dungeonmod.service.LiveInfoService;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(DungeonMod.MODID)
public class DungeonMod {
    public static final String MODID = "dungeonmod";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DungeonMod(IEventBus modEventBus, ModContainer modContainer) {
        // A SERVER config is loaded per world when a server starts, not at game launch.
        modContainer.registerConfig(ModConfig.Type.SERVER, DungeonConfig.SPEC);

        ModRegistries.register(modEventBus);

        // Registering the instance lets the @SubscribeEvent methods below receive game-bus events.
        // Without it, commands, ticks and server start would never reach the services.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new DungeonEventHandler());

        LOGGER.info("[DungeonMod] Constructed.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DungeonCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // This runs in the Post phase, after the server's own tick work, and the five services are
        // ticked in this fixed order every tick.
        InstanceManager.tick(event.getServer());
        InstanceCopyService.tick(event.getServer());
        ActiveInstanceManager.tick(event.getServer());
        LiveInfoService.tick(event.getServer());
        AdventureModeService.tick(event.getServer());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        ActiveInstanceManager.onServerStarted(event.getServer());
    }
}
