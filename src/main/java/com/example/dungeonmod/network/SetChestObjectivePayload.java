/*
 * Carries a block position and an objective id string under the id dungeonmod:set_chest_objective.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetChestObjectivePayload(BlockPos pos, String objectiveId) implements CustomPacketPayload {
    public static final Type<SetChestObjectivePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "set_chest_objective"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetChestObjectivePayload> STREAM_CODEC = 
        StreamCodec.of((buf, p) -> { buf.writeBlockPos(p.pos); buf.writeUtf(p.objectiveId); }, buf -> new SetChestObjectivePayload(buf.readBlockPos(), buf.readUtf()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
