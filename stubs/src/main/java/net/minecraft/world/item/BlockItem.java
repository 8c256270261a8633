// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (dungeonmod's test host; not the real game).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * Does not place its block on use, unlike Minecraft.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }
}
