/*
 * Runs a block-placed mob spawner that releases waves of entities picked from an editable id list,
 * driven by serverTick once startWaves has set it active. Each tick the spawner counts a cooldown
 * down, then spawnWave places mobsPerWave entities around the block, after which the wave counter
 * rises and the cooldown is reset to the interval. Setters clamp their input and call sync, which
 * saves the change and pushes getUpdateTag data to clients. saveAdditional and loadAdditional
 * persist the settings and the running wave progress.
 */
package com.example.dungeonmod.blockentity;

import com.example.dungeonmod.integration.EasyNpcIntegration;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * D&amp;D dungeon mob spawner — a custom spawner that spawns a random mob from
 * a user-editable list of entity ids (vanilla entity ids or EasyNPC presets).
 * Multiple mobs in the list are selected at random.
 *
 * Each wave spawns {@code mobsPerWave} mobs, separated by the wave interval and
 * capped at {@code waveCount} waves (0 = unlimited). Waves run after
 * {@link #startWaves()} until the cap is reached or {@link #stopWaves()} is called.
 */
public class DungeonSpawnerBlockEntity extends BlockEntity {

  /**
   * addMob rejects blank ids and duplicates, but loadAdditional only drops blank entries, so saved
   * data can hold repeats.
   */
  private final List<String> mobs = new ArrayList<>();
  private int mobsPerWave = 3;
  /**
   * A value of 0 means no cap, because serverTick checks the limit only when this is above 0.
   */
  private int waveCount = 5;
  private int waveIntervalTicks = 200;
  private double spawnRange = 4.0;
  @Nullable private UUID dungeonId;
  private boolean active = false;
  private int wavesDone = 0;
  /**
   * Ticks left before the next wave; at 0 the next eligible tick spawns.
   */
  private int cooldown = 0;

  public DungeonSpawnerBlockEntity(BlockPos pos, BlockState state) {
    super(ModRegistries.DUNGEON_SPAWNER_BE.get(), pos, state);
    // Seeds a default entry for a freshly placed spawner; loadAdditional clears the list, so saved
    // data replaces it.
    mobs.add("minecraft:zombie");
  }

  public List<String> mobs() { return mobs; }
  public void addMob(String id) {
    if (id != null && !id.isBlank() && !mobs.contains(id)) { mobs.add(id); sync(); }
  }
  public void removeMob(String id) { if (mobs.remove(id)) sync(); }
  public void clearMobs() { mobs.clear(); sync(); }

  public int mobsPerWave() { return mobsPerWave; }
  /**
   * Clamped to 1 through 50, so 0 becomes 1 and 80 becomes 50.
   */
  public void setMobsPerWave(int v) { mobsPerWave = Math.max(1, Math.min(50, v)); sync(); }

  public int waveCount() { return waveCount; }
  public void setWaveCount(int v) { waveCount = Math.max(0, Math.min(1000, v)); sync(); }

  public int waveIntervalTicks() { return waveIntervalTicks; }
  public void setWaveIntervalTicks(int v) { waveIntervalTicks = Math.max(20, Math.min(12000, v)); sync(); }

  public double spawnRange() { return spawnRange; }
  public void setSpawnRange(double v) { spawnRange = Math.max(0.0, Math.min(16.0, v)); sync(); }

  @Nullable public UUID getDungeonId() { return dungeonId; }
  public void setDungeonId(@Nullable UUID id) { this.dungeonId = id; sync(); }

  public boolean isActive() { return active; }
  /**
   * Resetting cooldown to 0 makes the first wave spawn on the next server tick; only setChanged is
   * called, so no block update is sent to clients here.
   */
  public void startWaves() { active = true; wavesDone = 0; cooldown = 0; setChanged(); }
  public void stopWaves() { active = false; wavesDone = 0; cooldown = 0; setChanged(); }
  public int wavesDone() { return wavesDone; }

  public static void serverTick(Level level, BlockPos pos, BlockState state,
                                DungeonSpawnerBlockEntity be) {
    // The ServerLevel binding is needed because spawning and server.random require the server
    // world.
    if (level.isClientSide() || !(level instanceof ServerLevel server)) return;
    if (!be.active) return;
    // An empty list pauses waves without counting them and keeps spawnWave from drawing an index
    // out of an empty list.
    if (be.mobs.isEmpty()) return;
    // With waveCount 5, the check after the fifth wave sees wavesDone 5 >= 5 and turns the spawner
    // off; wavesDone is kept until the next start or stop.
    if (be.waveCount > 0 && be.wavesDone >= be.waveCount) { be.active = false; be.setChanged(); return; }
    // After a wave, cooldown is set to 200 and decremented on each of the next 200 ticks, so the
    // next wave comes on the 201st tick; the gap is waveIntervalTicks + 1.
    if (be.cooldown > 0) { be.cooldown--; return; }

    be.spawnWave(server, pos);
    be.wavesDone++;
    be.cooldown = be.waveIntervalTicks;
    be.setChanged();
  }

  private void spawnWave(ServerLevel server, BlockPos pos) {
    RandomSource rng = server.random;
    for (int i = 0; i < mobsPerWave; i++) {
      // Each mob is picked independently with a uniform index, so one wave can repeat the same id.
      String id = mobs.get(rng.nextInt(mobs.size()));
      // Offsets fall in [-spawnRange, spawnRange); with range 4 and nextDouble 0.75, dx = 0.25 * 2
      // * 4 = 2.0.
      double dx = (rng.nextDouble() - 0.5) * 2.0 * spawnRange;
      double dz = (rng.nextDouble() - 0.5) * 2.0 * spawnRange;
      double x = pos.getX() + 0.5 + dx;
      // The height is not randomized: every mob appears one block above the spawner.
      double y = pos.getY() + 1.0;
      double z = pos.getZ() + 0.5 + dz;
      if (EasyNpcIntegration.isNpcEntry(id)) {
        String preset = EasyNpcIntegration.presetNameOf(id);
        EasyNpcIntegration.spawnWorldPreset(server, BlockPos.containing(x, y, z), preset);
      } else {
        Optional<EntityType<?>> typeOpt = EntityType.byString(id);
        // Unknown ids and types that yield no entity are skipped, but the wave still counts as
        // done.
        if (typeOpt.isEmpty()) continue;
        EntityType<?> type = typeOpt.get();
        Entity e = type.create(server);
        if (e == null) continue;
        e.moveTo(x, y, z, rng.nextFloat() * 360f, 0f);
        if (e instanceof Mob mob) {
          // finalizeSpawn is called only for Mob instances and gets the spawner reason and the
          // local difficulty at the spawn point.
          mob.finalizeSpawn(server, server.getCurrentDifficultyAt(BlockPos.containing(x, y, z)),
              MobSpawnType.SPAWNER, null);
        }
        server.addFreshEntity(e);
      }
    }
  }

  private void sync() {
    setChanged();
    if (level != null && !level.isClientSide) {
      // Flag 3 with an unchanged state resends the block, so clients receive the data from
      // getUpdatePacket.
      level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    ListTag list = new ListTag();
    for (String m : mobs) {
      CompoundTag e = new CompoundTag();
      e.putString("id", m);
      list.add(e);
    }
    tag.put("mobs", list);
    tag.putInt("mobsPerWave", mobsPerWave);
    tag.putInt("waveCount", waveCount);
    tag.putInt("waveIntervalTicks", waveIntervalTicks);
    tag.putDouble("spawnRange", spawnRange);
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
    tag.putBoolean("active", active);
    tag.putInt("wavesDone", wavesDone);
    tag.putInt("cooldown", cooldown);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    mobs.clear();
    ListTag list = tag.getList("mobs", Tag.TAG_COMPOUND);
    for (int i = 0; i < list.size(); i++) {
      String id = list.getCompound(i).getString("id");
      if (!id.isBlank()) mobs.add(id);
    }
    // Missing keys fall back to the constructor defaults; loaded values are not clamped the way
    // the setters clamp them.
    mobsPerWave = tag.contains("mobsPerWave") ? tag.getInt("mobsPerWave") : 3;
    waveCount = tag.contains("waveCount") ? tag.getInt("waveCount") : 5;
    waveIntervalTicks = tag.contains("waveIntervalTicks") ? tag.getInt("waveIntervalTicks") : 200;
    spawnRange = tag.contains("spawnRange") ? tag.getDouble("spawnRange") : 4.0;
    dungeonId = tag.hasUUID("dungeon") ? tag.getUUID("dungeon") : null;
    active = tag.getBoolean("active");
    wavesDone = tag.getInt("wavesDone");
    cooldown = tag.getInt("cooldown");
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    CompoundTag tag = super.getUpdateTag(registries);
    ListTag list = new ListTag();
    for (String m : mobs) {
      CompoundTag e = new CompoundTag();
      e.putString("id", m);
      list.add(e);
    }
    tag.put("mobs", list);
    tag.putInt("mobsPerWave", mobsPerWave);
    tag.putInt("waveCount", waveCount);
    tag.putInt("waveIntervalTicks", waveIntervalTicks);
    tag.putDouble("spawnRange", spawnRange);
    tag.putBoolean("active", active);
    tag.putInt("wavesDone", wavesDone);
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
    return tag;
  }

  /**
   * NPC entries are accepted without further checks; other ids must parse and exist in the entity
   * registry, and any parse exception yields false.
   */
  public static boolean isValidMob(String id) {
    if (EasyNpcIntegration.isNpcEntry(id)) return true;
    try {
      return BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(id));
    } catch (Exception e) {
      return false;
    }
  }

  @Nullable
  @Override
  public Packet<ClientGamePacketListener> getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
