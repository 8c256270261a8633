// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/** A block with a value for each of its properties; equal when block and values are equal. */
public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return owner; }
    /**
     * Only Blocks.AIR counts as air in this stub, whereas in the game cave air and void air are
     * air as well.
     */
    public boolean isAir() { return owner == Blocks.AIR; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        if (old.equals(value)) return this;
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // This stub returns a fresh instance on every change, whereas the game hands back one
        // shared state for each combination of values. Code run under this host must therefore
        // compare states with equals, not ==.
        return new BlockState(owner, copy);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }
    @Override public int hashCode() { return System.identityHashCode(owner) * 31 + values.hashCode(); }
    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
