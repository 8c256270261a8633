// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource (dungeonmod's test host; not the real game).
package net.minecraft.world.level.storage;

public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
