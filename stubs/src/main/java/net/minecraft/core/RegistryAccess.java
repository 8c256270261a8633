// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (dungeonmod's test host; not the real game).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
