// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec (dungeonmod's test host; not the real library).
package com.mojang.serialization;

import java.util.function.Function;

/** Only holds the factory that builds the value (blocks: from their properties); nothing is serialized. */
public final class MapCodec<A> {
    private final Function<?, ? extends A> factory;

    private MapCodec(Function<?, ? extends A> factory) { this.factory = factory; }

    public static <P, A> MapCodec<A> of(Function<P, ? extends A> factory) { return new MapCodec<>(factory); }
}
