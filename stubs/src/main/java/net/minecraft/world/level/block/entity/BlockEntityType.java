// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    @Nullable public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

    @Override public String toString() { return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this) + "}"; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws IllegalArgumentException when the same block is passed twice, whereas
            // the game's builder copies the blocks into a set that keeps one of each.
            return new Builder<>(factory, Set.of(blocks));
        }

        /** The argument is the real game's data-fixer type; the mod passes null. */
        public BlockEntityType<T> build(@Nullable Object dataType) { return new BlockEntityType<>(factory, validBlocks); }
    }
}
