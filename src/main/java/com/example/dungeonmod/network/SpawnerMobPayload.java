/*
 * Carries a block position, a mob id string and a boolean flag named add under the id
 * dungeonmod:spawner_mob.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpawnerMobPayload(BlockPos pos, String mobId, boolean add) implements CustomPacketPayload {
    public static final Type<SpawnerMobPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "spawner_mob"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SpawnerMobPayload> STREAM_CODEC = 
            StreamCodec.of((buf, p) -> { buf.writeBlockPos(p.pos); buf.writeUtf(p.mobId); buf.writeBoolean(p.add); }, 
            buf -> new SpawnerMobPayload(buf.readBlockPos(), buf.readUtf(), buf.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
