// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload (dungeonmod's test host; not the real game).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
