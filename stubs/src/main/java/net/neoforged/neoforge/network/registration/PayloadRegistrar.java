// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Host side: the registered payloads by id, per direction. */
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    /**
     * The version is ignored, whereas NeoForge uses it to check that client and server agree.
     */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_CLIENT, type, codec, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_SERVER, type, codec, handler);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar add(Map<ResourceLocation, Registration<?>> map,
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        map.put(type.id(), new Registration<>(codec, handler));
        return this;
    }
}
