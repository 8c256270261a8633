// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
}
