// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** Named tags; getters give 0 / "" / empty values when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * Tags are kept in insertion order, so getAllKeys, write and toString list entries as they
     * were put; Minecraft's CompoundTag holds them in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag;
    }

    public void putByte(String key, byte value) { put(key, new NumericTag(TAG_BYTE, value)); }
    public void putInt(String key, int value) { put(key, new NumericTag(TAG_INT, value)); }
    public void putLong(String key, long value) { put(key, new NumericTag(TAG_LONG, value)); }
    public void putDouble(String key, double value) { put(key, new NumericTag(TAG_DOUBLE, value)); }
    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putLongArray(String key, long[] value) { put(key, new LongArrayTag(value)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public long[] getLongArray(String key) { return tags.get(key) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0]; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list at {@code key} if its elements are of {@code type} (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    /**
     * There is no size or nesting-depth accounting here; Minecraft's reader charges an
     * NbtAccounter and fails past its limits.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id; (id = in.readByte()) != TAG_END; ) {
            String key = in.readUTF();
            tag.put(key, NbtIo.readPayload(id, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        // Keys appear in insertion order here; Minecraft's string form sorts them.
        return tags.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
