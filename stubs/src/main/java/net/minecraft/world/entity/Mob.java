// Stand-in for Minecraft's net.minecraft.world.entity.Mob (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A mob (the host's zombies, skeletons... are plain mobs: no AI here). */
public class Mob extends LivingEntity {
    @Nullable private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    @Nullable public MobSpawnType getSpawnType() { return spawnType; }
}
