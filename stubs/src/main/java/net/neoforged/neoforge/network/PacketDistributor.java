// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the client bound to a player: handled at once on the server, with that player as sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.serverPlayer() == null) throw new IllegalStateException("No client connected");
        deliver(PayloadRegistrar.TO_SERVER, payload, mc.serverPlayer(), mc.serverPlayer());
    }

    /** To a player: handled by the client only if one is bound to that player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // A payload for any other player is dropped here, whereas NeoForge sends it over that
        // player's connection.
        if (mc != null && mc.serverPlayer() == player) deliver(PayloadRegistrar.TO_CLIENT, payload, player, mc.player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> map,
            CustomPacketPayload payload, ServerPlayer sp, Player receiver) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) map.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        // No bytes cross a connection: the payload is encoded and decoded in one buffer and its
        // handler runs at once, unlike NeoForge's networked delivery.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sp.getServer().registryAccess());
        reg.codec().encode(buf, (T) payload);
        T decoded = reg.codec().decode(buf);
        reg.handler().handle(decoded, new IPayloadContext() {
            public Player player() { return receiver; }

            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
