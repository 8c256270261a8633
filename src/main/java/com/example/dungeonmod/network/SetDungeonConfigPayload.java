/*
 * Carries dungeon settings for a core block position: cooldown hours, a relock value, maximum run
 * seconds, maximum group size and an instanced flag, under the id dungeonmod:set_dungeon_config.
 * STREAM_CODEC writes them in that order and reads them back identically.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetDungeonConfigPayload(BlockPos corePos, int cooldownHours, int relock, int maxRunSeconds, int maxGroupSize, boolean instanced) implements CustomPacketPayload {
    public static final Type<SetDungeonConfigPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "set_dungeon_config"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetDungeonConfigPayload> STREAM_CODEC = 
            StreamCodec.of((buf, p) -> { 
                buf.writeBlockPos(p.corePos); 
                // Unlike the other payloads, these ints use writeInt, which takes a fixed four
                // bytes each. The body is therefore always 8 bytes of packed position, plus 16
                // bytes for the four ints, plus 1 boolean byte, for 25 bytes in total.
                buf.writeInt(p.cooldownHours); 
                buf.writeInt(p.relock); 
                buf.writeInt(p.maxRunSeconds); 
                buf.writeInt(p.maxGroupSize); 
                buf.writeBoolean(p.instanced); 
            }, 
            buf -> new SetDungeonConfigPayload(buf.readBlockPos(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
