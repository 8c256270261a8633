// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext (dungeonmod's test host; not the real game).
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    @Nullable private final Player player;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.level(), player, hand, player.getItemInHand(hand), hitResult);
    }

    /**
     * The hand is not kept, unlike the game's context, which stores it for getHand.
     */
    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
        this.itemStack = stack;
        this.level = level;
    }

    public BlockPos getClickedPos() { return hitResult.getBlockPos(); }
    public Direction getClickedFace() { return hitResult.getDirection(); }
    public ItemStack getItemInHand() { return itemStack; }
    @Nullable public Player getPlayer() { return player; }
    public Level getLevel() { return level; }
}
