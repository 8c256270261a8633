/*
 * Block whose server-side right-click either completes entrance pairing or opens the core menu. An
 * operator who has an entrance selected through PairingManager gets that entrance linked to the
 * dungeon stored in this core's block entity. Any other click refreshes the dungeon's recorded
 * core position and opens DungeonCoreMenu, with the block position sent to the client.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.blockentity.DungeonEntranceBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.menu.DungeonCoreMenu;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.service.PairingManager;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Noyau : clic droit → menu. */
public class DungeonCoreBlock extends BaseEntityBlock {

    /**
     * Built from the Properties constructor; codec() has to return it.
     */
    public static final MapCodec<DungeonCoreBlock> CODEC = simpleCodec(DungeonCoreBlock::new);

    public DungeonCoreBlock(Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders invisible by default, so MODEL is needed to draw the normal
        // block model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonCoreBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client returns SUCCESS without doing anything. All lookups and state changes happen
        // on the server, which answers CONSUME.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof DungeonCoreBlockEntity be) {
            // OP + entrée sélectionnée en attente → lier cette entrée au donjon de ce noyau.
            if (player.hasPermissions(2)) {
                UUID dungeonId = be.getDungeonId();
                BlockPos pendingEntrance = PairingManager.peekPendingEntrance(player.getUUID());
                if (pendingEntrance != null) {
                    // The selection is consumed before the checks below, so it is used up even
                    // when linking then fails with an error message.
                    PairingManager.consumePendingEntrance(player.getUUID());
                    if (dungeonId == null) {
                        player.sendSystemMessage(Component.literal("§c[Donjon] Ce noyau n'est lié à aucun donjon. Liez d'abord une sélection."));
                        return InteractionResult.CONSUME;
                    }
                    DungeonData data = DungeonData.get(level.getServer());
                    Dungeon dungeon = data.byId(dungeonId);
                    if (dungeon == null) {
                        player.sendSystemMessage(Component.literal("§c[Donjon] Donjon introuvable."));
                        return InteractionResult.CONSUME;
                    }
                    // Lier bloc + zone.
                    if (level.getBlockEntity(pendingEntrance) instanceof DungeonEntranceBlockEntity entranceBe) {
                        // The block entity's dungeon id is set only if the pending position still
                        // holds an entrance block entity; the dungeon's entrance is updated either
                        // way, and any earlier link is overwritten.
                        entranceBe.setDungeonId(dungeonId);
                    }
                    // The stored entrance point is one block above the entrance block: an entrance
                    // at (10, 64, 10) is saved as (10, 65, 10).
                    dungeon.setEntrance(pendingEntrance.above());
                    data.markDirty();
                    player.sendSystemMessage(Component.literal("§a[Donjon] Entrée liée à « " + dungeon.name() + " » !"));
                    return InteractionResult.CONSUME;
                }
            }
            // Synchronise la position du noyau avec le donjon lié.
            if (be.getDungeonId() != null) {
                var data = DungeonData.get(level.getServer());
                var dungeon = data.byId(be.getDungeonId());
                if (dungeon != null && (dungeon.corePos() == null || !dungeon.corePos().equals(pos))) {
                    dungeon.setCorePos(pos);
                    data.markDirty();
                }
            }
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.literal("Noyau de Donjon");
                }

                @Nullable
                @Override
                public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                    return new DungeonCoreMenu(id, inv, pos);
                }
            }, buf -> new DungeonCoreMenu(0, player.getInventory(), pos).writeToBuffer(buf));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
