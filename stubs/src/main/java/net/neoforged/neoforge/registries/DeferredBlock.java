// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredBlock (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    protected DeferredBlock(ResourceKey<Block> key) { super(key); }
}
