// Stand-in for Minecraft's net.minecraft.nbt.ListTag (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A list of tags that all have the same type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    /**
     * Only add is supported here: set and remove fall through to AbstractList and throw
     * UnsupportedOperationException, while Minecraft's ListTag replaces and removes elements.
     */
    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    private void check(Tag tag) {
        if (!list.isEmpty() && tag.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int index) {
        if (index < 0 || index >= size()) return "";
        Tag tag = get(index);
        return tag instanceof StringTag s ? s.getAsString() : tag.toString();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        int size = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) tag.add(NbtIo.readPayload(id, in));
        return tag;
    }

    @Override
    public String toString() {
        return list.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
