// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist (dungeonmod's test host; not the real NeoForge).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
