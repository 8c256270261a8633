// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (dungeonmod's test host; not the real game).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    /**
     * The inside flag is dropped in this stub, whereas the game keeps it and reports it through
     * isInside.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(true, location, direction, blockPos);
    }

    private BlockHitResult(boolean hit, Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.miss = !hit;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(false, location, direction, blockPos);
    }

    public BlockPos getBlockPos() { return blockPos; }
    public Direction getDirection() { return direction; }

    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
