// Stand-in for Minecraft's net.minecraft.world.level.block.Block (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block;

import java.util.function.Function;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.of(factory);
    }

    protected MapCodec<? extends Block> codec() { return CODEC; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
