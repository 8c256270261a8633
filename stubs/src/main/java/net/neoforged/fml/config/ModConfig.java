// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig (dungeonmod's test host; not the real loader).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
