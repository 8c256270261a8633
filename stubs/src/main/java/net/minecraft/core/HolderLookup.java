// Stand-in for Minecraft's net.minecraft.core.HolderLookup (dungeonmod's test host; not the real game).
package net.minecraft.core;

/** Only the Provider that saving/loading passes along; registries are read from BuiltInRegistries. */
public interface HolderLookup<T> {
    interface Provider {}
}
