// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext (dungeonmod's test host; not the real game).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        super(player.level(), player, hand, stack, hitResult);
        // Only air is replaceable here; Minecraft asks the state's canBeReplaced.
        replaceClicked = getLevel().getBlockState(hitResult.getBlockPos()).isAir();
    }

    /** The clicked block when it can be replaced (air), else the block next to the clicked face. */
    @Override public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }

    /** The horizontal direction the player faces. */
    public Direction getHorizontalDirection() {
        return Direction.fromYRot(getPlayer().getYRot());
    }
}
