// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (dungeonmod's test host; not the real game).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** One sendParticles call, as a test or trial reads it back. */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<Entity> entities = new ArrayList<>();
    private final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Fixed spawn point; the game reads it from the level's saved data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }

    /**
     * Blank here; the game works it out from difficulty, game time and the chunk.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return Collections.unmodifiableList(entities);
    }

    /** Records the call; returns how many players of this level are within 32 blocks (those it reaches). */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Offsets and speed are dropped and no packet goes out.
        particles.add(new SentParticles(type, x, y, z, count));
        int reached = 0;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level() == this && p.distanceToSqr(x, y, z) < 32 * 32) reached++;
        }
        return reached;
    }

    public List<SentParticles> sentParticles() { return particles; }

    /** One server tick of this level: game time, then each block entity's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        // Only game time and block-entity tickers advance; the game also ticks weather, entities
        // and chunks.
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock eb) || !be.getType().isValid(state)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }
}
