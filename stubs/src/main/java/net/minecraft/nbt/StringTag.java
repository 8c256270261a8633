// Stand-in for Minecraft's net.minecraft.nbt.StringTag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String data) implements Tag {
    public static StringTag valueOf(String data) { return new StringTag(data); }

    public String getAsString() { return data; }

    @Override public byte getId() { return TAG_STRING; }

    @Override public Tag copy() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override public String toString() { return quote(data); }

    /**
     * Always double-quotes, while Minecraft single-quotes text that contains a double quote.
     */
    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
