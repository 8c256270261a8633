// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (dungeonmod's test host; not the real game).
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of the world: the blocks of the level the bound server player is in. */
public class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.minecraft = minecraft;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return minecraft.serverPlayer().level().getBlockState(pos); }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return minecraft.serverPlayer().level().getBlockEntity(pos); }
}
