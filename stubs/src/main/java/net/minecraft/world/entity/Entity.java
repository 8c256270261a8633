// Stand-in for Minecraft's net.minecraft.world.entity.Entity (dungeonmod's test host; not the real game).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Type, level, UUID, position and rotation; no physics. */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed, shiftKeyDown;
    @Nullable private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public RandomSource getRandom() { return random; }

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    protected int getPermissionLevel() { return 0; }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    public void sendSystemMessage(Component message) {}

    @Nullable public Component getCustomName() { return customName; }

    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag; ServerLevel.getAllEntities drops the entity on its next call, where the
     * game removes it from its level at once.
     */
    public void discard() { removed = true; }

    /** Reads the saved fields a preset holds that matter here: UUID and CustomName (as plain text). */
    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        // Taken as literal text, while the game parses CustomName as a JSON text component.
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
    }
}
