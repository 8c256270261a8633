// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Right-click with an empty hand or an item that did nothing; called through BlockState.useWithoutItem. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        boolean canOcclude = true;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties strength(float strength) { destroyTime = strength; explosionResistance = strength; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
    }
}
