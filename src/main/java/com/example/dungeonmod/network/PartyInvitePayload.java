/*
 * Carries one player name string under the id dungeonmod:party_invite.
 */
package com.example.dungeonmod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyInvitePayload(String targetName) implements CustomPacketPayload {
    public static final Type<PartyInvitePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "party_invite"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PartyInvitePayload> STREAM_CODEC = 
        StreamCodec.of((buf, pkt) -> buf.writeUtf(pkt.targetName), buf -> new PartyInvitePayload(buf.readUtf()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
