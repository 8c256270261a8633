// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerLevelAccess (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Offers no NULL access here, unlike the game's interface.
 */
public interface ContainerLevelAccess {
    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn) { return Optional.ofNullable(fn.apply(level, pos)); }
        };
    }

    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn);

    default <T> T evaluate(BiFunction<Level, BlockPos, T> fn, T defaultValue) { return evaluate(fn).orElse(defaultValue); }
}
