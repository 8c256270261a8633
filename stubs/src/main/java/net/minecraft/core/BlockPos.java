// Stand-in for Minecraft's net.minecraft.core.BlockPos (dungeonmod's test host; not the real game).
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** x and z on 26 bits, y on 12 bits (-2048..2047). */
    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | (long) getY() & 0xFFFL;
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * This always builds a new BlockPos, even for a zero offset, where Minecraft's BlockPos
     * returns this.
     */
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos immutable() { return this; }

    public double distToCenterSqr(double x, double y, double z) {
        double dx = getX() + 0.5 - x, dy = getY() + 0.5 - y, dz = getZ() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        @Override public BlockPos immutable() { return new BlockPos(getX(), getY(), getZ()); }
    }
}
