// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (dungeonmod's test host; not the real game).
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /** The host keeps saved data in memory (DimensionDataStorage): nothing is written, so nothing is marked. */
    public void setDirty() {}

    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                               BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {}
}
