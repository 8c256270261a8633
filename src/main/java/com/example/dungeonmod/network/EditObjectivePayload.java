/*
 * Carries one edit to an objective for a core block position: an action code, four strings and a
 * count, under the id dungeonmod:edit_objective. STREAM_CODEC writes the fields in record order
 * and reads them back in that same order. The action is meant to be one of ADD, UPDATE or DELETE,
 * but the codec passes any int through unchanged.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EditObjectivePayload(BlockPos corePos, int action, String id, String desc, String objType, String target, int count) implements CustomPacketPayload {
    
    /**
     * Action codes for the action field; as VarInts each of these small values takes one byte on
     * the wire.
     */
    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;

    public static final Type<EditObjectivePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "edit_objective"));
    public static final StreamCodec<RegistryFriendlyByteBuf, EditObjectivePayload> STREAM_CODEC = 
            StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.corePos);
                    buf.writeVarInt(payload.action);
                    buf.writeUtf(payload.id);
                    buf.writeUtf(payload.desc);
                    buf.writeUtf(payload.objType);
                    buf.writeUtf(payload.target);
                    buf.writeVarInt(payload.count);
                },
                buf -> new EditObjectivePayload(buf.readBlockPos(), buf.readVarInt(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
