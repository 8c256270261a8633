// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (dungeonmod's test host; not the real game).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17, 0x6699D8);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public static final MapColor COLOR_RED = new MapColor(28, 0x993333);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
