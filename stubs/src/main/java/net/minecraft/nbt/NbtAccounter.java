// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

/** Reads are not size-limited here: only the unlimited accounter exists. */
public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
