// Stand-in for Minecraft's net.minecraft.world.level.Level (dungeonmod's test host; not the real game).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block states and block entities kept in maps (air elsewhere); every position is loaded. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /**
     * Fixed for every dimension here, while the game reads the build height from the dimension
     * type.
     */
    private static final int MIN_Y = -64, MAX_Y = 320;

    private final ResourceKey<Level> dimension;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    @Nullable public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }
    /**
     * Any position inside the build height counts as loaded, unlike the game, which checks that
     * its chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = states.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Stores the state (air clears it); a changed block drops its block entity, an entity block gets a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbour updates, block callbacks or client syncing,
        // which the game's flags select.
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockPos key = pos.immutable();
        if (state.isAir()) states.remove(key);
        else states.put(key, state);
        BlockEntity be = blockEntities.get(key);
        if (be != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        Block block = state.getBlock();
        if (be != null) {
            be.setBlockState(state);
        } else if (block instanceof EntityBlock eb) {
            be = eb.newBlockEntity(key, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    /** Tells clients a block changed; clients here read the server level directly. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
}
