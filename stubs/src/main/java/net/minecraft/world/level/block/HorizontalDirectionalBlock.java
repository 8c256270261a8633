// Stand-in for Minecraft's net.minecraft.world.level.block.HorizontalDirectionalBlock (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    protected HorizontalDirectionalBlock(Properties properties) { super(properties); }
}
