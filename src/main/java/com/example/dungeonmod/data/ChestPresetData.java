/*
 * Keeps a server-wide library of chest content snapshots, each stored under a lowercased name.
 * get() returns the single instance kept in the overworld's data storage, so it survives restarts.
 * put and a successful delete call setDirty, which causes save to write a "presets" list of
 * name/data compounds. load rebuilds the map from that list in saved order.
 */
package com.example.dungeonmod.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Bibliothèque de presets de contenu de coffres (niveau serveur, nom en minuscules → CompoundTag).
 */
public class ChestPresetData extends SavedData {
    private static final String NAME = "dungeonmod_chest_presets";

    /**
     * LinkedHashMap keeps insertion order, so names() and the saved list follow the order in which
     * presets were first added. Replacing an existing name keeps its original position.
     */
    private final Map<String, CompoundTag> presets = new LinkedHashMap<>();

    public static ChestPresetData get(MinecraftServer server) {
        // computeIfAbsent returns the cached instance, or builds one with load from the stored
        // tag, or with the no-arg constructor when nothing is stored yet.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(ChestPresetData::new, ChestPresetData::load), NAME);
    }

    public List<String> names() { return new ArrayList<>(presets.keySet()); }
    public boolean exists(String name) { return presets.containsKey(name.toLowerCase()); }
    /**
     * The key is lowercased, so "Loot" and "loot" are the same preset and the later put replaces
     * the earlier one. The map stores the snapshot reference it was given.
     */
    public void put(String name, CompoundTag snapshot) { presets.put(name.toLowerCase(), snapshot); setDirty(); }
    public CompoundTag get(String name) { return presets.get(name.toLowerCase()); }
    public boolean delete(String name) {
        // setDirty runs only when an entry was actually removed, so deleting an unknown name does
        // not schedule a save.
        boolean r = presets.remove(name.toLowerCase()) != null;
        if (r) setDirty();
        return r;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<String, CompoundTag> e : presets.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", e.getKey());
            entry.put("data", e.getValue());
            list.add(entry);
        }
        tag.put("presets", list);
        return tag;
    }

    public static ChestPresetData load(CompoundTag tag, HolderLookup.Provider registries) {
        ChestPresetData d = new ChestPresetData();
        ListTag list = tag.getList("presets", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Names are stored as read, without lowercasing, because put lowercased them before
            // they were saved.
            d.presets.put(entry.getString("name"), entry.getCompound("data"));
        }
        return d;
    }
}
