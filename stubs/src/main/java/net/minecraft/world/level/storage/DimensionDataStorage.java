// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (dungeonmod's test host; not the real game).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, kept in memory (nothing is written to disk). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // factory.deserializer is never called, unlike the game.
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
