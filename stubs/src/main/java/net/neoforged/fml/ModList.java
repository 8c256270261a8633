// Stand-in for NeoForge's net.neoforged.fml.ModList (dungeonmod's test host; not the real loader).
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** The mod ids of every neoforge.mods.toml found, and the containers of the constructed mods. */
public class ModList {
    private static ModList instance;
    private final Set<String> ids;
    private final Map<String, ModContainer> containers = new HashMap<>();

    private ModList(Set<String> ids) { this.ids = ids; }

    public static ModList get() { return instance; }

    public static ModList set(Set<String> ids) { return instance = new ModList(Set.copyOf(ids)); }

    public void addContainer(ModContainer container) { containers.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }
}
