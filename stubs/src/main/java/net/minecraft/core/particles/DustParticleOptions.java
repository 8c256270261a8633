// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (dungeonmod's test host; not the real game).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01f, Math.min(4.0f, scale));
    }

    public Vector3f getColor() { return color; }
    public float getScale() { return scale; }
}
