// Stand-in for Minecraft's net.minecraft.world.phys.Vec3 (dungeonmod's test host; not the real game).
package net.minecraft.world.phys;

public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
