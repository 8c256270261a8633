package com.example.dungeonmod.blockentity;

import com.example.dungeonmod.registry.ModRegistries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * D&amp;D dungeon reward chest. Stores a 27-slot loot **template** plus a per-
 * slot drop chance (percent, 0–100). The first time loot is requested for a
 * player the chances are rolled once: items that pass their slot roll are
 * copied into a **per-player** inventory. Later requests return the same
 * per-player loot, independent of other players.
 *
 * The block entity implements {@link LidBlockEntity}; the lid is always
 * reported as closed.
 */
public class RewardChestBlockEntity extends BlockEntity implements LidBlockEntity {

  public static final int SLOTS = 27;

  /**
   * Slots are indexed alike in template, dropChance and every per-player inventory, all sized
   * SLOTS.
   */
  private final NonNullList<ItemStack> template = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
  private final double[] dropChance = new double[SLOTS];
  @Nullable private UUID dungeonId;
  // Gating flag for the objective(s) in {@code objectiveId}. The id may be a
  // single label OR a comma-separated list — see {@link #objectiveIds()}.
  // Default ON so a freshly-placed chest is locked.
  private boolean lockedByObjective = true;
  private String objectiveId = "";
  // 0 = none, 1 = silver glow, 2 = gold glow.
  private int auraType = 0;

  /** Per-player loot rolled on first request. */
  private final Map<UUID, NonNullList<ItemStack>> playerLoot = new HashMap<>();

  public RewardChestBlockEntity(BlockPos pos, BlockState state) {
    super(ModRegistries.REWARD_CHEST_BE.get(), pos, state);
    // Every slot starts at a 100% chance, so a template item drops unless its chance is lowered.
    Arrays.fill(dropChance, 100.0);
  }

  public NonNullList<ItemStack> template() { return template; }

  public double getDropChance(int slot) {
    return slot >= 0 && slot < SLOTS ? dropChance[slot] : 0.0;
  }

  public void setDropChance(int slot, double pct) {
    if (slot < 0 || slot >= SLOTS) return;
    // NaN survives both clamps but rounds to 0, so it is stored as 0%.
    double v = Math.max(0.0, Math.min(100.0, pct));
    // Round to 2 decimals.
    this.dropChance[slot] = Math.round(v * 100.0) / 100.0;
    setChanged();
    sync();
  }

  @Nullable public UUID getDungeonId() { return dungeonId; }
  public void setDungeonId(@Nullable UUID id) { this.dungeonId = id; sync(); }

  public boolean isLockedByObjective() { return lockedByObjective; }
  public void setLockedByObjective(boolean v) { this.lockedByObjective = v; sync(); }
  /**
   * Raw stored objective-id string — either a single label or a comma-
   * separated list. Use {@link #objectiveIds()} to get the individual labels.
   */
  public String getObjectiveId() { return objectiveId; }
  /**
   * A null id is stored as "", which objectiveIds() reads as no labels.
   */
  public void setObjectiveId(String id) { this.objectiveId = id == null ? "" : id; sync(); }

  /** Aura intensity: 0 = none, 1 = silver, 2 = gold. */
  public int getAuraType() { return auraType; }
  public void setAuraType(int t) { this.auraType = Math.max(0, Math.min(2, t)); sync(); }

  /**
   * Split the stored objective-id string into its trimmed, non-empty labels.
   */
  public List<String> objectiveIds() {
    List<String> out = new ArrayList<>();
    // For example, " a, b,,c " gives [a, b, c]. An empty string gives an empty list.
    for (String s : objectiveId.split(",")) {
      String t = s.trim();
      if (!t.isEmpty()) out.add(t);
    }
    return out;
  }

  public boolean hasRolled(UUID player) { return playerLoot.containsKey(player); }

  /**
   * Roll the template for {@code player} once and return their inventory.
   * Subsequent calls return the cached roll. The returned list is mutable —
   * callers can read/write items directly.
   */
  public NonNullList<ItemStack> getOrRollLoot(UUID player, RandomSource random) {
    NonNullList<ItemStack> inv = playerLoot.get(player);
    // A cached roll is returned even if the template changed after it was made. Only clearLoot,
    // applyConfig and loading replace it.
    if (inv != null) return inv;
    inv = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    for (int slot = 0; slot < SLOTS; slot++) {
      ItemStack tmpl = template.get(slot);
      if (tmpl.isEmpty()) continue;
      double chance = dropChance[slot];
      // Slots at 0% are skipped without drawing a number, so they never affect the rolls of other
      // slots.
      if (chance <= 0.0) continue;
      // The draw falls in [0, 100), so 100% always passes. At 25.5 the slot drops when the draw is
      // below 25.5. The copy keeps later edits to the player's loot out of the template.
      if (random.nextDouble() * 100.0 < chance) inv.set(slot, tmpl.copy());
    }
    playerLoot.put(player, inv);
    setChanged();
    return inv;
  }

  /** Discard cached loot for everyone. */
  public void clearLoot() { playerLoot.clear(); setChanged(); }

  /**
   * Server tick — when an aura is configured, periodically spawn dust particle
   * puffs around the chest.
   */
  public static void serverTick(Level level, BlockPos pos,
                                BlockState state, RewardChestBlockEntity be) {
    if (be.auraType == 0) return;
    if (!(level instanceof ServerLevel sl)) return;
    // At 20 ticks per second, every 8th tick gives 2.5 bursts per second.
    if (sl.getGameTime() % 8 != 0) return; // 2.5Hz spawn cadence
    DustParticleOptions dust =
        be.auraType == 2
            ? new DustParticleOptions(
                new Vector3f(1.0f, 0.84f, 0.0f), 1.0f) // gold
            : new DustParticleOptions(
                new Vector3f(0.85f, 0.85f, 0.9f), 1.0f); // silver
    double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
    RandomSource rng = sl.random;
    for (int i = 0; i < 4; i++) {
      double ox = (rng.nextDouble() - 0.5) * 1.2;
      // Horizontal offsets span ±0.6. The vertical one spans [-0.2, 0.8), so puffs rise mostly
      // above the center.
      double oy = (rng.nextDouble() - 0.2) * 1.0;
      double oz = (rng.nextDouble() - 0.5) * 1.2;
      // A count of 1 with zero spread and speed puts each particle exactly at the chosen point.
      sl.sendParticles(dust, cx + ox, cy + oy, cz + oz, 1, 0.0, 0.0, 0.0, 0.0);
    }
  }

  /** Snapshot of the chest configuration (without dungeon id and rolled loot). */
  public CompoundTag snapshotConfig(HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    ContainerHelper.saveAllItems(tag, template, registries);
    tag.putLongArray("dropChance", encodeChances());
    tag.putBoolean("lockedByObjective", lockedByObjective);
    tag.putString("objectiveId", objectiveId);
    tag.putInt("auraType", auraType);
    return tag;
  }

  public void applyConfig(CompoundTag tag, HolderLookup.Provider registries) {
    // NonNullList.clear() refills every slot with EMPTY. loadAllItems writes only the slots
    // present in the tag, so absent slots end up empty rather than stale.
    template.clear();
    ContainerHelper.loadAllItems(tag, template, registries);
    decodeChances(tag.getLongArray("dropChance"));
    // A missing flag reads as locked, matching the field default.
    this.lockedByObjective = !tag.contains("lockedByObjective") || tag.getBoolean("lockedByObjective");
    this.objectiveId = tag.getString("objectiveId");
    // The aura type is not re-clamped here.
    this.auraType = tag.getInt("auraType");
    // Rolls made under the old configuration are discarded, so every player rolls again.
    playerLoot.clear();
    setChanged();
    sync();
  }

  private void sync() {
    setChanged();
    if (level != null && !level.isClientSide) {
      level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    ContainerHelper.saveAllItems(tag, template, registries);
    tag.putLongArray("dropChance", encodeChances());
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
    tag.putBoolean("lockedByObjective", lockedByObjective);
    tag.putString("objectiveId", objectiveId);
    tag.putInt("auraType", auraType);
    ListTag loots = new ListTag();
    for (Map.Entry<UUID, NonNullList<ItemStack>> e : playerLoot.entrySet()) {
      CompoundTag entry = new CompoundTag();
      entry.putUUID("id", e.getKey());
      CompoundTag inv = new CompoundTag();
      ContainerHelper.saveAllItems(inv, e.getValue(), registries);
      entry.put("inv", inv);
      loots.add(entry);
    }
    tag.put("playerLoot", loots);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    template.clear();
    ContainerHelper.loadAllItems(tag, template, registries);
    decodeChances(tag.getLongArray("dropChance"));
    dungeonId = tag.hasUUID("dungeon") ? tag.getUUID("dungeon") : null;
    this.lockedByObjective = !tag.contains("lockedByObjective") || tag.getBoolean("lockedByObjective");
    this.objectiveId = tag.getString("objectiveId");
    this.auraType = tag.getInt("auraType");
    // Rolled loot is persisted, so each player keeps the same loot across reloads.
    playerLoot.clear();
    ListTag loots = tag.getList("playerLoot", Tag.TAG_COMPOUND);
    for (int i = 0; i < loots.size(); i++) {
      CompoundTag entry = loots.getCompound(i);
      NonNullList<ItemStack> inv = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
      ContainerHelper.loadAllItems(entry.getCompound("inv"), inv, registries);
      playerLoot.put(entry.getUUID("id"), inv);
    }
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    CompoundTag tag = super.getUpdateTag(registries);
    // Per-player loot is left out, so clients receive only the configuration.
    ContainerHelper.saveAllItems(tag, template, registries);
    tag.putLongArray("dropChance", encodeChances());
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
    tag.putBoolean("lockedByObjective", lockedByObjective);
    tag.putString("objectiveId", objectiveId);
    tag.putInt("auraType", auraType);
    return tag;
  }

  // The lid is always reported as closed.
  @Override
  public float getOpenNess(float partialTicks) { return 0f; }

  private long[] encodeChances() {
    long[] out = new long[SLOTS];
    // Raw bits round-trip each double exactly.
    for (int i = 0; i < SLOTS; i++) out[i] = Double.doubleToRawLongBits(dropChance[i]);
    return out;
  }

  private void decodeChances(long[] arr) {
    for (int i = 0; i < SLOTS; i++) {
      // A missing or short array falls back to 100% for the slots it lacks.
      dropChance[i] = arr != null && i < arr.length ? Double.longBitsToDouble(arr[i]) : 100.0;
    }
  }

  @Nullable
  @Override
  public Packet<ClientGamePacketListener> getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
