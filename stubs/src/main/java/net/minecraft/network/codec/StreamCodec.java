// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec (dungeonmod's test host; not the real game).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** The encoder takes (buffer, value); the decoder reads a value back from the buffer. */
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }

            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }
}
