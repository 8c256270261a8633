/*
 * Carries three display strings from server to client for the dungeon core's live info HUD,
 * covering party, cooldown and status. On arrival, DungeonNetwork hands the decoded record to
 * LiveInfoClient.accept on the client's main thread.
 */
package com.example.dungeonmod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Synchronise le HUD d'informations du cœur (groupe, cooldown, statut). */
public record CoreInfoSyncPayload(String partyText, String cooldownText, String statusText) implements CustomPacketPayload {

    public static final Type<CoreInfoSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "core_info_sync"));

    /**
     * The encoder and decoder must keep the same field order: party text, then cooldown text, then
     * status text.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoreInfoSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.partyText);
                buf.writeUtf(p.cooldownText);
                buf.writeUtf(p.statusText);
            },
            buf -> new CoreInfoSyncPayload(buf.readUtf(), buf.readUtf(), buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
