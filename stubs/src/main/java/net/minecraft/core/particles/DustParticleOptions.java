// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (dungeonmod's test host; not the real game).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}
}
