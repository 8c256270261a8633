// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (dungeonmod's test host; not the real game).
package net.minecraft.core.particles;

public interface ParticleOptions {}
