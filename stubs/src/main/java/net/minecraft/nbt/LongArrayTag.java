// Stand-in for Minecraft's net.minecraft.nbt.LongArrayTag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    @Override public byte getId() { return TAG_LONG_ARRAY; }

    @Override public Tag copy() { return new LongArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        return Arrays.stream(data).mapToObj(v -> v + "L").collect(Collectors.joining(",", "[L;", "]"));
    }
}
