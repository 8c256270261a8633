// Stand-in for Minecraft's net.minecraft.util.RandomSource (dungeonmod's test host; not the real game).
package net.minecraft.util;

import java.util.Random;

/** A seeded java.util.Random: nextInt(n), nextDouble(), nextFloat(), nextBoolean()... */
public class RandomSource extends Random {
    /**
     * The game's RandomSource is an interface, not a java.util.Random.
     */
    private RandomSource(long seed) { super(seed); }

    public static RandomSource create() { return create(new Random().nextLong()); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }
}
