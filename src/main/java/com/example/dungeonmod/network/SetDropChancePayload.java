/*
 * Carries a block position, a slot index and a drop chance under the id
 * dungeonmod:set_drop_chance.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetDropChancePayload(BlockPos pos, int slot, double chance) implements CustomPacketPayload {
    public static final Type<SetDropChancePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "set_drop_chance"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetDropChancePayload> STREAM_CODEC = 
            StreamCodec.of((buf, p) -> { buf.writeBlockPos(p.pos); buf.writeVarInt(p.slot); buf.writeDouble(p.chance); }, buf -> new SetDropChancePayload(buf.readBlockPos(), buf.readVarInt(), buf.readDouble()));
    
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
