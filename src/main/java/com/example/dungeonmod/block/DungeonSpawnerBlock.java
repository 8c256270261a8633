/*
 * Server-side admin block that owns a spawner block entity, ticks it only on the server and, on a
 * bare-hand right click by a player with permission level 2 or higher, opens the spawner
 * configuration menu. The menu is opened with extra data: the block position, then a count and
 * that many preset names gathered from the server. The side that receives this data must read it
 * back in that same order.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.integration.EasyNpcIntegration;
import com.example.dungeonmod.menu.SpawnerConfigMenu;
import com.example.dungeonmod.registry.ModRegistries;
import com.mojang.serialization.MapCodec;

import java.util.List;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Spawner de donjon : clic droit (admin) → menu de config ; vagues lancées par le run. */
public class DungeonSpawnerBlock extends BaseEntityBlock {

    /**
     * Codec returned by codec(); simpleCodec builds the block from its Properties alone, so the
     * block carries no other serialized fields.
     */
    public static final MapCodec<DungeonSpawnerBlock> CODEC = simpleCodec(DungeonSpawnerBlock::new);

    public DungeonSpawnerBlock(Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker, so the wave logic in serverTick runs only on the server.
        // createTickerHelper also yields null when the requested type is not the registered
        // spawner type.
        if (level.isClientSide) return null;
        return createTickerHelper(type, ModRegistries.DUNGEON_SPAWNER_BE.get(),
                (lvl, pos, st, be) -> DungeonSpawnerBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client the click is only reported as handled; the permission check and the menu
        // opening happen on the server pass.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Réservé aux administrateurs."));
            return InteractionResult.CONSUME;
        }
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Spawner de Donjon"); }
            @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new SpawnerConfigMenu(id, inv, pos);
            }
        }, buf -> {
            buf.writeBlockPos(pos);
            // Preset names are written as a VarInt count followed by one UTF string each, so an
            // empty list writes just 0.
            List<String> presets = EasyNpcIntegration.listWorldPresets(level.getServer());
            buf.writeVarInt(presets.size());
            for (String n : presets) buf.writeUtf(n);
        });
        return InteractionResult.CONSUME;
    }
}
