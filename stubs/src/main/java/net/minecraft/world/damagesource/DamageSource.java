// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (dungeonmod's test host; not the real game).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    @Nullable private final Entity causingEntity;

    public DamageSource(@Nullable Entity causingEntity) { this.causingEntity = causingEntity; }

    /** The entity that caused the damage (the killer), if any. */
    @Nullable public Entity getEntity() { return causingEntity; }
}
