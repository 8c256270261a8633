// Stand-in for Minecraft's net.minecraft.core.Direction (dungeonmod's test host; not the real game).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    /** The horizontal direction faced at that yaw (0 = south, 90 = west). */
    public static Direction fromYRot(double yRot) { return BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }
}
