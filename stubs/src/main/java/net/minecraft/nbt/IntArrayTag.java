// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Not a collection here; Minecraft's IntArrayTag is a CollectionTag of IntTag elements with
 * element access such as size and get.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public byte getId() { return TAG_INT_ARRAY; }

    @Override public Tag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }
}
