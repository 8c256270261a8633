// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (dungeonmod's test host; not the real game).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;

/** The host: loads the mods, holds the levels and players, ticks, runs commands. One per JVM. */
public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** What a logged-out player had, restored at the next login (kept in memory only). */
    private record SavedPlayer(ResourceKey<Level> level, double x, double y, double z, float yRot, float xRot, GameType mode) {}

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<UUID, SavedPlayer> savedPlayers = new HashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private BiConsumer<ServerPlayer, String> messageListener = (p, m) -> {};

    private MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    /** Loads the mods (client-side parts too when withClient), creates the levels and starts the server. */
    public static MinecraftServer start(Path worldDir, boolean withClient) throws IOException {
        ModLoader.load(withClient);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) ModLoader.post(new RegisterEvent(registry.key(), registry));
        ModLoader.post(new RegisterPayloadHandlersEvent());
        if (withClient) {
            ModLoader.post(new RegisterMenuScreensEvent());
            ModLoader.post(new EntityRenderersEvent.RegisterRenderers());
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        // Only the overworld is built in: the nether and end, which Minecraft always creates, do
        // not exist here, so getLevel gives null for their keys.
        server.levels.put(Level.OVERWORLD, new ServerLevel(server, Level.OVERWORLD));
        for (Path root : ModLoader.roots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data, 3)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path rel = data.relativize(f);
                    String name = f.getFileName().toString();
                    // Only the path counts here: each data/<namespace>/dimension/<name>.json adds
                    // a level under that key and its JSON is never read, while Minecraft builds
                    // the dimension from that file; nested folders under dimension are skipped.
                    if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals("dimension") || !name.endsWith(".json")) continue;
                    ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION,
                            ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), name.substring(0, name.length() - 5)));
                    server.levels.computeIfAbsent(key, k -> new ServerLevel(server, k));
                }
            }
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public RegistryAccess registryAccess() { return overworld().registryAccess(); }

    /** One tick: every level (game time, block entity tickers), then ServerTickEvent.Post. */
    public void tick() {
        // No ServerTickEvent.Pre is posted before the levels tick, while a NeoForge server posts
        // one at the start of each tick.
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** A player joins: where they logged out last time, else at the overworld spawn in survival. */
    public ServerPlayer login(String name, int permissionLevel) {
        if (playerList.getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        SavedPlayer saved = savedPlayers.get(id);
        ServerLevel level = saved == null || getLevel(saved.level()) == null ? overworld() : getLevel(saved.level());
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(id, name));
        player.setPermissionLevel(permissionLevel);
        // A new player always appears at 0, 64, 0 facing 0/0, not near the level's spawn point as
        // in Minecraft.
        if (saved == null) player.moveTo(0, 64, 0, 0, 0);
        else {
            player.moveTo(saved.x(), saved.y(), saved.z(), saved.yRot(), saved.xRot());
            player.setGameMode(saved.mode());
        }
        playerList.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.getUUID(), new SavedPlayer(player.level().dimension(), player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot(), player.gameMode.getGameModeForPlayer()));
        playerList.remove(player);
    }

    /** Runs a command line (leading '/' optional) as that player; errors go to the player in red. */
    public int runCommand(ServerPlayer player, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return commands.getDispatcher().execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal("§c" + e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            player.sendSystemMessage(Component.literal("§cAn unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    public void setMessageListener(BiConsumer<ServerPlayer, String> listener) { messageListener = listener; }

    /** Called by ServerPlayer for each system message it receives. */
    public void onMessage(ServerPlayer player, String message) { messageListener.accept(player, message); }
}
