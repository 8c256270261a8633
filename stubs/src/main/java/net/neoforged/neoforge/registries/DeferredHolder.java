// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry by its key; its value is looked up once the registry holds it. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
        R value = registry == null ? null : registry.get(key.location());
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) value;
    }

    public ResourceLocation getId() { return key.location(); }

    @Override
    public String toString() { return "DeferredHolder{" + key.registry() + " / " + key.location() + "}"; }
}
