/*
 * Holds every dungeon definition on the server, keyed by id, in the overworld's data storage.
 * Lookups go by id, by name (case-insensitive) or by position. add and remove mark the data dirty
 * themselves. Callers that change a Dungeon in place must call markDirty so save writes each
 * dungeon's own compound into the "dungeons" list. load reads that list back.
 */
package com.example.dungeonmod.data;

import com.example.dungeonmod.region.Dungeon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData : tous les donjons du serveur. */
public class DungeonData extends SavedData {
    private static final String NAME = "dungeonmod_dungeons";
    /**
     * HashMap iteration order is unspecified, so byName and at return an arbitrary match when
     * several dungeons qualify.
     */
    private final Map<UUID, Dungeon> dungeons = new HashMap<>();

    public static DungeonData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(DungeonData::new, DungeonData::load), NAME);
    }

    /**
     * A dungeon with an id already present replaces the stored one.
     */
    public void add(Dungeon d) { dungeons.put(d.id(), d); setDirty(); }
    public void remove(UUID id) { if (dungeons.remove(id) != null) setDirty(); }
    @Nullable public Dungeon byId(UUID id) { return dungeons.get(id); }

    @Nullable
    public Dungeon byName(String name) {
        for (Dungeon d : dungeons.values()) {
            // Linear scan that skips unnamed dungeons. A null argument never matches, because
            // equalsIgnoreCase returns false for null.
            if (d.name() != null && d.name().equalsIgnoreCase(name)) return d;
        }
        return null;
    }

    /**
     * Returns the live values view rather than a copy, so removing through it changes the stored
     * map without marking it dirty.
     */
    public Collection<Dungeon> all() { return dungeons.values(); }

    /** Donjon contenant cette position (same dimension), null sinon. */
    @Nullable
    public Dungeon at(ResourceKey<Level> dim, BlockPos pos) {
        // The first dungeon whose region contains the position wins, so overlapping regions
        // resolve unpredictably.
        for (Dungeon d : dungeons.values()) {
            if (d.contains(dim, pos)) return d;
        }
        return null;
    }

    /**
     * Used after a dungeon obtained from this store was changed in place, such as objective
     * progress in the death handler, so the change is saved.
     */
    public void markDirty() { setDirty(); }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Dungeon d : dungeons.values()) list.add(d.save());
        tag.put("dungeons", list);
        return tag;
    }

    public static DungeonData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonData data = new DungeonData();
        ListTag list = tag.getList("dungeons", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // Entries are keyed by the id read back from each compound. A duplicate id keeps only
            // the last one loaded.
            Dungeon d = Dungeon.load(list.getCompound(i));
            data.dungeons.put(d.id(), d);
        }
        return data;
    }
}
