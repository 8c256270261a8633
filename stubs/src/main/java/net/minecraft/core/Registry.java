// Stand-in for Minecraft's net.minecraft.core.Registry (dungeonmod's test host; not the real game).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Id <-> value map, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Never frozen here, unlike Minecraft's registries.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value already registered as " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /**
     * Unknown ids give null here; Minecraft's defaulted registries, such as blocks and items, give
     * their default entry.
     */
    @Nullable public T get(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Nullable public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(get(id)); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
