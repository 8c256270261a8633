// Stand-in for Minecraft's net.minecraft.nbt.Tag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A value of the NBT tree; toString() gives its SNBT text. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    /** Writes the payload only (no type id, no name). */
    void write(DataOutput out) throws IOException;
}
