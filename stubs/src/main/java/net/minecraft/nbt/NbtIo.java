// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

/** Binary NBT: a root compound written as type id, empty name, payload; the compressed form is gzipped. */
public final class NbtIo {
    private NbtIo() {}

    /**
     * The accounter argument is ignored, so reads have no size limit, while Minecraft's NbtIo
     * counts the bytes read against it and fails past its quota.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(path))) {
            return read(in);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (InputStream in = Files.newInputStream(path)) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            write(tag, out);
        }
    }

    private static void write(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
        out.flush();
    }

    private static CompoundTag read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return CompoundTag.read(in);
    }

    static Tag readPayload(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return new NumericTag(id, in.readByte());
            case Tag.TAG_SHORT: return new NumericTag(id, in.readShort());
            case Tag.TAG_INT: return new NumericTag(id, in.readInt());
            case Tag.TAG_LONG: return new NumericTag(id, in.readLong());
            case Tag.TAG_FLOAT: return new NumericTag(id, in.readFloat());
            case Tag.TAG_DOUBLE: return new NumericTag(id, in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: return ListTag.read(in);
            case Tag.TAG_COMPOUND: return CompoundTag.read(in);
            case Tag.TAG_INT_ARRAY:
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new IntArrayTag(ints);
            case Tag.TAG_LONG_ARRAY:
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return new LongArrayTag(longs);
            // Byte arrays (id 7) end up here and fail, while Minecraft reads them as byte array
            // tags.
            default: throw new IOException("Unsupported tag type " + id);
        }
    }
}
