/*
 * Carries a party kick step: an action code, a target player name and a reason, under the id
 * dungeonmod:party_kick. The codec writes the VarInt action first, then both strings, and reads
 * them back in the same order.
 */
package com.example.dungeonmod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyKickPayload(int action, String targetName, String reason) implements CustomPacketPayload {
    /**
     * Action codes for the action field; the codec does not check the range, so any int decodes as
     * sent.
     */
    public static final int START = 0;
    public static final int YES = 1;
    public static final int NO = 2;
    public static final Type<PartyKickPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "party_kick"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PartyKickPayload> STREAM_CODEC = 
        StreamCodec.of((buf, pkt) -> {
            buf.writeVarInt(pkt.action);
            buf.writeUtf(pkt.targetName);
            buf.writeUtf(pkt.reason);
        }, buf -> new PartyKickPayload(buf.readVarInt(), buf.readUtf(), buf.readUtf()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
