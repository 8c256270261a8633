package com.example.dungeonmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sauvegarde / chargement / suppression d'un préréglage de coffre (CLIENT → SERVEUR,
 * resp. administratrice). Le serveur stocke la configuration (NBT) dans le monde ; côté
 * client, seul le NOM du préréglage voyage.
 */
public record ChestPresetPayload(BlockPos pos, int action, String presetName) implements CustomPacketPayload {

    /**
     * Action codes travel as a VarInt and the server switch ignores any other value, so
     * renumbering them breaks older clients.
     */
    public static final int SAVE = 0;
    public static final int LOAD = 1;
    public static final int DELETE = 2;

    public static final Type<ChestPresetPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dungeonmod", "chest_preset"));

    /**
     * The writer and reader must keep the same field order (position, action, name), since nothing
     * on the wire marks the fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChestPresetPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeBlockPos(p.pos); buf.writeVarInt(p.action); buf.writeUtf(p.presetName); },
            buf -> new ChestPresetPayload(buf.readBlockPos(), buf.readVarInt(), buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
