/*
 * Operator-only block that starts entrance pairing. A server-side right-click stores this position
 * as the player's pending entrance in PairingManager, and a later click on a DungeonCoreBlock
 * consumes it. The player is also told, by name, which dungeon the block is already linked to, if
 * any.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.blockentity.DungeonEntranceBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.service.PairingManager;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloc d'entrée de donjon.
 *
 * Clic droit (admin) : marque la position en attente pour que le prochain clic
 * sur un Noyau la lie explicitement au donjon de ce noyau.
 */
public class DungeonEntranceBlock extends BaseEntityBlock {

    public static final MapCodec<DungeonEntranceBlock> CODEC = simpleCodec(DungeonEntranceBlock::new);

    public DungeonEntranceBlock(Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL overrides BaseEntityBlock's invisible default so the block model renders.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonEntranceBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Permission level 2 is the same level DungeonCoreBlock requires for pairing, so only
        // players who can complete a link can start one.
        if (!player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Réservé aux administrateurs."));
            return InteractionResult.CONSUME;
        }
        // Sélectionne ce bloc d'entrée comme "en attente de liaison".
        PairingManager.setPendingEntrance(player.getUUID(), pos);
        // The "already linked" note appears only when the block entity holds a dungeon id and that
        // id still resolves in DungeonData; otherwise info stays empty.
        UUID linked = (level.getBlockEntity(pos) instanceof DungeonEntranceBlockEntity be)
                ? be.getDungeonId() : null;
        String info = "";
        if (linked != null) {
            Dungeon d = DungeonData.get(level.getServer()).byId(linked);
            if (d != null) info = " §7(déjà lié à « " + d.name() + " »)";
        }
        // Selecting is allowed even when the block is already linked, because pairing again on a
        // core overwrites the block entity's dungeon id.
        player.sendSystemMessage(Component.literal("§a[Donjon] Entrée sélectionnée" + info + ". §fClic droit sur un Noyau de Donjon pour lier."));
        return InteractionResult.CONSUME;
    }
}
