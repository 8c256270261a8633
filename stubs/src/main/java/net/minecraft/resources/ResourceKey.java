// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (dungeonmod's test host; not the real game).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of a value ({@code location}) inside the registry named {@code registry}. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), location);
    }
}
