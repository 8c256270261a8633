/*
 * Carries a block position and a locked flag under the id dungeonmod:toggle_chest_lock.
 */
package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ToggleChestLockPayload(BlockPos pos, boolean locked) implements CustomPacketPayload {
    public static final Type<ToggleChestLockPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "toggle_chest_lock"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleChestLockPayload> STREAM_CODEC = 
            StreamCodec.of((buf, p) -> { buf.writeBlockPos(p.pos); buf.writeBoolean(p.locked); }, 
            buf -> new ToggleChestLockPayload(buf.readBlockPos(), buf.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
