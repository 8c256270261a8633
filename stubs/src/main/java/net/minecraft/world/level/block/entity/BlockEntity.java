// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() { return type; }
    @Nullable public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }

    /** Marks the block entity as changed; nothing is saved to disk here, so nothing more to do. */
    public void setChanged() {}

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        // Only loadAdditional runs; the game's method also reads the stored data components.
        loadAdditional(tag, registries);
    }

    /** The saved data plus the type id and the position. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        // An unregistered type is written as "null" here, where the game throws for a type with no
        // registry id.
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    @Nullable public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
}
