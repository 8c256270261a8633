/*
 * Carries a block position plus a name and a description string under the id
 * dungeonmod:edit_dungeon_info. STREAM_CODEC writes the position, then name, then desc, and the
 * decoder reads them back in the same order because the stream holds no field tags.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EditDungeonInfoPayload(BlockPos corePos, String name, String desc) implements CustomPacketPayload {

    /**
     * Both ends must register the same namespace and path for this payload to be matched to this
     * record and its codec.
     */
    public static final Type<EditDungeonInfoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "edit_dungeon_info"));
    public static final StreamCodec<RegistryFriendlyByteBuf, EditDungeonInfoPayload> STREAM_CODEC = 
            StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.corePos);
                    buf.writeUtf(payload.name);
                    buf.writeUtf(payload.desc);
                },
                buf -> new EditDungeonInfoPayload(buf.readBlockPos(), buf.readUtf(), buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
