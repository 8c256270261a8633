// Stand-in for Minecraft's net.minecraft.world.level.block.BaseEntityBlock (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) { super(properties); }

    @Override protected abstract MapCodec<? extends BaseEntityBlock> codec();

    /** The ticker when the ticking type is the block entity's own type, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> serverType, BlockEntityType<E> clientType, BlockEntityTicker<? super E> ticker) {
        return clientType == serverType ? (BlockEntityTicker<A>) ticker : null;
    }
}
