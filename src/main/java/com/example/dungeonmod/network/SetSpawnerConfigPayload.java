/*
 * Carries spawner settings for a block position: mobs per wave, wave count, the interval between
 * waves in ticks and a spawn range, under the id dungeonmod:set_spawner_config. The ints travel as
 * VarInts and the range as an 8-byte double.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetSpawnerConfigPayload(BlockPos pos, int mobsPerWave, int waveCount, int waveIntervalTicks, double spawnRange) implements CustomPacketPayload {
    public static final Type<SetSpawnerConfigPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "set_spawner_config"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetSpawnerConfigPayload> STREAM_CODEC = 
            StreamCodec.of((buf, p) -> { 
                buf.writeBlockPos(p.pos); 
                // For example, a 200-tick interval is above 127 and takes two VarInt bytes, while
                // a small count such as 5 takes one.
                buf.writeVarInt(p.mobsPerWave); 
                buf.writeVarInt(p.waveCount); 
                buf.writeVarInt(p.waveIntervalTicks); 
                buf.writeDouble(p.spawnRange); 
            }, 
            buf -> new SetSpawnerConfigPayload(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readDouble()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
