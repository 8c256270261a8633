// Stand-in for Minecraft's net.minecraft.core.NonNullList (dungeonmod's test host; not the real game).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A list refusing nulls; a fixed-size one (withSize) is cleared by filling it with its default value. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    @Override public E get(int index) { return list.get(index); }

    @Override public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }

    /**
     * remove is not overridden, so it throws UnsupportedOperationException even on a create()
     * list; Minecraft's NonNullList passes remove to the backing list.
     */
    @Override
    public void add(int index, E value) {
        if (defaultValue != null) throw new UnsupportedOperationException("Fixed-size list");
        list.add(index, Objects.requireNonNull(value));
    }

    @Override public int size() { return list.size(); }

    @Override
    public void clear() {
        if (defaultValue == null) list.clear();
        else Collections.fill(list, defaultValue);
    }
}
