// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * All four types here build a plain Mob with no AI, unlike the game's own classes for each.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new, MobCategory.MONSTER);
    /** Players are not summoned: create gives null, as in the game. */
    public static final EntityType<Player> PLAYER = register("player", (t, l) -> null, MobCategory.MISC);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), new EntityType<>(factory, category));
    }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(id));
    }

    @Nullable public T create(Level level) { return factory.create(this, level); }
    public MobCategory getCategory() { return category; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }
}
