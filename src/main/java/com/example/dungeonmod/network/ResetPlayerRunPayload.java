/*
 * Carries one target player name under the id dungeonmod:reset_player_run, encoded as a single
 * length-prefixed UTF-8 string.
 */
package com.example.dungeonmod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ResetPlayerRunPayload(String targetName) implements CustomPacketPayload {
    public static final Type<ResetPlayerRunPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "reset_player_run"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ResetPlayerRunPayload> STREAM_CODEC = 
        StreamCodec.of((buf, pkt) -> buf.writeUtf(pkt.targetName), buf -> new ResetPlayerRunPayload(buf.readUtf()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
