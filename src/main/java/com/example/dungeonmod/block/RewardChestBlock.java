/*
 * Reward chest block with a facing direction and a server-side ticking block entity. A right-click
 * by a sneaking operator opens RewardChestConfigMenu and sends the position and the saved chest
 * preset names to the client. Any other right-click asks RewardService whether the player may open
 * the chest and, if so, opens RewardLootMenu with just the position.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.data.ChestPresetData;
import com.example.dungeonmod.menu.RewardChestConfigMenu;
import com.example.dungeonmod.menu.RewardLootMenu;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.RewardService;
import com.mojang.serialization.MapCodec;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Coffre : clic droit → menu de loot ; sneak (admin) → menu de config. */
public class RewardChestBlock extends BaseEntityBlock {

    public static final MapCodec<RewardChestBlock> CODEC = simpleCodec(RewardChestBlock::new);
    /**
     * Reuses the vanilla horizontal facing property, so FACING takes only north, south, east or
     * west.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public RewardChestBlock(Properties props) {
        super(props);
        // The default state faces north. createBlockStateDefinition must add FACING, or this
        // setValue fails.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The chest faces back toward the placer: a player looking north places a chest whose
        // FACING is south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so the chest is drawn by a block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RewardChestBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, serverTick only runs server-side. createTickerHelper also
        // returns null when the given type is not REWARD_CHEST_BE.
        if (level.isClientSide) return null;
        return createTickerHelper(type, ModRegistries.REWARD_CHEST_BE.get(),
                (lvl, pos, st, be) -> RewardChestBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof RewardChestBlockEntity be) {
            // Admin + sneak → menu de configuration.
            if (player.hasPermissions(2) && player.isShiftKeyDown()) {
                player.openMenu(new MenuProvider() {
                    @Override public Component getDisplayName() { return Component.literal("Coffre de récompense — config"); }
                    @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                        return new RewardChestConfigMenu(id, inv, pos);
                    }
                }, buf -> {
                    // The client menu must read these in the same order: block position, preset
                    // count as a VarInt, then each name as a UTF string. With no server the list
                    // is empty and only a count of 0 follows the position.
                    buf.writeBlockPos(pos);
                    List<String> names = (level.getServer() != null) ? ChestPresetData.get(level.getServer()).names() : List.of();
                    buf.writeVarInt(names.size());
                    for (String n : names) buf.writeUtf(n);
                });
                return InteractionResult.CONSUME;
            }
            // Vérifie si le joueur peut ouvrir ce coffre.
            String denial = RewardService.checkLock(player, be);
            // checkLock returns null to allow opening. Any other value is a message shown to the
            // player, and the loot menu is not opened.
            if (denial != null) {
                player.sendSystemMessage(Component.literal(denial));
                return InteractionResult.CONSUME;
            }
            player.openMenu(new MenuProvider() {
                @Override public Component getDisplayName() { return Component.literal("Coffre de récompense"); }
                @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                    return new RewardLootMenu(id, inv, pos);
                }
            }, buf -> buf.writeBlockPos(pos));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
