package com.example.dungeonmod.region;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Zone d'un donjon, définie par deux coins de boîte dans une dimension.
 * Porte une liste d'{@link Objective}s, des coffres de récompense, des spawners
 * et un état de runtime (réservation, chrono, cooldown, participants), persisté
 * via {@link #save()} / {@link #load(CompoundTag)}.
 */
public class Dungeon {

	/** Types d'objectif. */
	public enum ObjectiveType { KILL_BOSS, KILL_COUNT, MANUAL }

	private final UUID id;
	private String name;
	private String description = "";
	private final ResourceKey<Level> dimension;

	/** Zone du donjon (coins de boîte, axes-alignés). */
	private int minX, minY, minZ;
	private int maxX, maxY, maxZ;

	@Nullable private BlockPos entrance;

	/** Position du bloc core, optionnelle. */
	@Nullable private BlockPos corePos;

	/** Objectifs du donjon. Un objectif "principal" est créé par défaut. */
	private final List<Objective> objectives = new ArrayList<>();

	/** Un ou plusieurs coffres de récompense. */
	private final List<BlockPos> rewardChests = new ArrayList<>();

	/** Spawners de la zone. */
	private final List<BlockPos> spawners = new ArrayList<>();

	// --- État de runtime ---

	@Nullable private UUID reservedBy;
	private long runStartTick = -1;
	private long lastSeenTick = -1;

	/** Tick du dernier reset. -1 = jamais. Persisté. */
	private long lastResetTick = -1;

	/** Cooldown en HEURES entre deux acquisitions d'un même donjon.
	 * -1 par défaut. */
	private int resetCooldownHours = -1;

	/** Surcharge de relock-on-reset. -1 par défaut. */
	private int relockOnResetOverride = -1;

	/** Surcharge de durée max d'une run en secondes. -1 par défaut. */
	private int maxRunSecondsOverride = -1;

	/** Surcharge de timeout idle en secondes. -1 par défaut. */
	private int idleTimeoutSecondsOverride = -1;

	/** Tick où le cooldown a été déclenché. -1 = pas de cooldown actif. Persisté. */
	private long cooldownStartedTick = -1;

	/** Surcharge de la taille de groupe pour ce donjon. -1 par défaut. */
	private int maxGroupSizeOverride = -1;

	/** Mode d'accès éditable. true = instancié ; false = accès direct. */
	private boolean instanced = true;

	/** Cooldown restant en ticks, persisté. -1 = pas de cooldown. */
	private long cooldownRemainingTicks = -1;

	/** UUIDs uniques des joueurs ayant participé à cette run. */
	private final Set<UUID> participants = new LinkedHashSet<>();

	/** Pause du cooldown, non persistée. */
	private transient boolean cooldownPaused = false;

	/**
	 * Corners may come in any order. Each axis is sorted into min/max so contains() can use plain
	 * inclusive range tests. Example: corners (10, 64, -5) and (2, 70, -9) give min (2, 64, -9)
	 * and max (10, 70, -5). A default "principal" objective is always added here.
	 */
	public Dungeon(UUID id, String name, ResourceKey<Level> dimension, BlockPos corner1, BlockPos corner2) {
		this.id = id;
		this.name = name;
		this.dimension = dimension;
		this.minX = Math.min(corner1.getX(), corner2.getX());
		this.minY = Math.min(corner1.getY(), corner2.getY());
		this.minZ = Math.min(corner1.getZ(), corner2.getZ());
		this.maxX = Math.max(corner1.getX(), corner2.getX());
		this.maxY = Math.max(corner1.getY(), corner2.getY());
		this.maxZ = Math.max(corner1.getZ(), corner2.getZ());

		// Objectif principal par défaut.
		objectives.add(new Objective("principal", "Objectif principal"));
	}

	/**
	 * Only load() calls this constructor. It adds no default objective, so the objectives read
	 * from the tag are not preceded by an extra "principal".
	 */
	private Dungeon(UUID id, ResourceKey<Level> dimension) {
		this.id = id;
		this.dimension = dimension;
	}

	/**
	 * Bounds are inclusive on both ends, so a box with identical corners still contains that one
	 * block. A position in another dimension is never inside, whatever its coordinates.
	 */
	public boolean contains(ResourceKey<Level> dim, BlockPos pos) {
		if (!dim.equals(dimension)) return false;
		return pos.getX() >= minX && pos.getX() <= maxX
				&& pos.getY() >= minY && pos.getY() <= maxY
				&& pos.getZ() >= minZ && pos.getZ() <= maxZ;
	}

	// --- Identité & configuration ---

	public UUID id() { return id; }
	public String name() { return name; }
	public void setName(String newName) { this.name = newName; }
	public String description() { return description; }
	public void setDescription(String value) { this.description = value == null ? "" : value; }
	public ResourceKey<Level> dimension() { return dimension; }
	public BlockPos min() { return new BlockPos(minX, minY, minZ); }
	public BlockPos max() { return new BlockPos(maxX, maxY, maxZ); }

	@Nullable public BlockPos entrance() { return entrance; }
	public void setEntrance(@Nullable BlockPos pos) { this.entrance = pos; }

	@Nullable public BlockPos corePos() { return corePos; }
	public void setCorePos(@Nullable BlockPos pos) { this.corePos = pos == null ? null : pos.immutable(); }

	// --- Objectifs ---

	public List<Objective> objectives() { return objectives; }

	/** Recherche par id (insensible à la casse). */
	@Nullable public Objective objectiveById(String objId) {
		if (objId == null) return null;
		for (Objective o : objectives) {
			if (o.id().equalsIgnoreCase(objId)) return o;
		}
		return null;
	}

	/** Ajoute un objectif avec un id unique. Si l'id demandé existe déjà, un
	 * suffixe numérique (à partir de 2) est ajouté automatiquement. */
	public Objective addObjective(String desiredId, String desc) {
		// A null or blank id becomes "obj". Other ids are trimmed before the uniqueness check.
		String base = (desiredId == null || desiredId.isBlank()) ? "obj" : desiredId.trim();
		String finalId = base;
		int n = 1;
		// Uniqueness is case-insensitive because objectiveById uses equalsIgnoreCase. The first
		// suffix tried is 2, never 1. Example: with "boss" and "boss2" taken, asking for "Boss"
		// yields "Boss3".
		while (objectiveById(finalId) != null) {
			n++;
			finalId = base + n;
		}
		Objective o = new Objective(finalId, desc == null ? "" : desc);
		objectives.add(o);
		return o;
	}

	public boolean removeObjective(String objId) {
		// Removes every objective whose id matches ignoring case. Returns true if at least one was
		// removed.
		return objectives.removeIf(o -> o.id().equalsIgnoreCase(objId));
	}

	/**
	 * Vrai si la liste n'est pas vide et que tous les objectifs sont done.
	 */
	public boolean allObjectivesDone() {
		// An empty list counts as not done, so a dungeon with no objectives never passes this
		// check.
		if (objectives.isEmpty()) return false;
		for (Objective o : objectives) {
			if (!o.done()) return false;
		}
		return true;
	}

	// --- Coffres de récompense (multi) ---

	public List<BlockPos> rewardChests() { return rewardChests; }
	/**
	 * Duplicates are skipped by BlockPos equality. The stored position is immutable, so later
	 * changes to a mutable position passed in do not move the chest.
	 */
	public void addRewardChest(BlockPos pos) { if (!rewardChests.contains(pos)) rewardChests.add(pos.immutable()); }
	public void removeRewardChest(BlockPos pos) { rewardChests.remove(pos); }

	// --- Spawners de la zone ---

	public List<BlockPos> spawners() { return spawners; }
	/**
	 * The same duplicate and immutable-copy rule as reward chests applies here.
	 */
	public void addSpawner(BlockPos pos) { if (!spawners.contains(pos)) spawners.add(pos.immutable()); }
	public void removeSpawner(BlockPos pos) { spawners.remove(pos); }

	// --- État de runtime ---

	@Nullable public UUID reservedBy() { return reservedBy; }
	public void setReservedBy(@Nullable UUID reserver) { this.reservedBy = reserver; }
	public boolean isReserved() { return reservedBy != null; }

	public long runStartTick() { return runStartTick; }
	public void setRunStartTick(long tick) { this.runStartTick = tick; }

	public long lastSeenTick() { return lastSeenTick; }
	public void setLastSeenTick(long tick) { this.lastSeenTick = tick; }

	/** Tick du dernier reset. */
	public long lastResetTick() { return lastResetTick; }
	public void setLastResetTick(long tick) { this.lastResetTick = tick; }

	/** Cooldown spécifique au donjon en heures. */
	public int resetCooldownHours() { return resetCooldownHours; }
	public void setResetCooldownHours(int hours) { this.resetCooldownHours = hours; }

	/** Override du relock-on-reset. */
	public int relockOnResetOverride() { return relockOnResetOverride; }
	public void setRelockOnResetOverride(int value) { this.relockOnResetOverride = value; }

	/** Override de durée max de run en secondes. */
	public int maxRunSecondsOverride() { return maxRunSecondsOverride; }
	public void setMaxRunSecondsOverride(int value) { this.maxRunSecondsOverride = value; }

	/** Override de timeout idle en secondes. */
	public int idleTimeoutSecondsOverride() { return idleTimeoutSecondsOverride; }
	public void setIdleTimeoutSecondsOverride(int value) { this.idleTimeoutSecondsOverride = value; }

	/** Tick où le cooldown a été déclenché. -1 = pas de cooldown actif. */
	public long cooldownStartedTick() { return cooldownStartedTick; }
	public void setCooldownStartedTick(long tick) { this.cooldownStartedTick = tick; }

	/** Override de la taille de groupe. */
	public int maxGroupSizeOverride() { return maxGroupSizeOverride; }
	public void setMaxGroupSizeOverride(int value) { this.maxGroupSizeOverride = value; }

	/** true = instancié, false = accès direct. */
	public boolean instanced() { return instanced; }
	public void setInstanced(boolean value) { this.instanced = value; }

	/** Cooldown restant en ticks. -1 = aucun cooldown actif. */
	public long cooldownRemainingTicks() { return cooldownRemainingTicks; }
	public void setCooldownRemainingTicks(long ticks) { this.cooldownRemainingTicks = ticks; }

	/** UUIDs uniques des participants à cette run. */
	public Set<UUID> participants() { return participants; }
	public void addParticipant(UUID playerId) {
		if (playerId != null) participants.add(playerId);
	}
	public boolean isParticipant(UUID playerId) {
		return playerId != null && participants.contains(playerId);
	}

	/** Pause du cooldown (non persistée). */
	public boolean cooldownPaused() { return cooldownPaused; }
	public void setCooldownPaused(boolean value) { this.cooldownPaused = value; }

	/** Réinitialise l'état de la run, y compris la progression des objectifs.
	 * Les coffres et spawners restent en place. */
	public void resetRun() {
		// Only per-run state is cleared, and objectives lose done and progress. lastResetTick, the
		// per-dungeon overrides, instanced, cooldownPaused, chests and spawners are kept.
		reservedBy = null;
		runStartTick = -1;
		lastSeenTick = -1;
		cooldownStartedTick = -1;
		cooldownRemainingTicks = -1;
		participants.clear();
		for (Objective o : objectives) o.resetRun();
	}

	// --- Sérialisation ---

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("id", id);
		tag.putString("name", name == null ? "" : name);
		tag.putString("description", description == null ? "" : description);
		tag.putString("dim", dimension.location().toString());
		tag.putInt("minX", minX);
		tag.putInt("minY", minY);
		tag.putInt("minZ", minZ);
		tag.putInt("maxX", maxX);
		tag.putInt("maxY", maxY);
		tag.putInt("maxZ", maxZ);
		// entrance and corePos are written only when set. load() restores them only if the key
		// exists, so an unset position stays null across a save.
		if (entrance != null) tag.putLong("entrance", entrance.asLong());
		if (corePos != null) tag.putLong("corePos", corePos.asLong());

		// Liste des objectifs persistée.
		ListTag objs = new ListTag();
		for (Objective o : objectives) objs.add(o.save());
		tag.put("objectives", objs);

		// Coffres de récompense (multi).
		long[] chests = new long[rewardChests.size()];
		// Each position is packed with BlockPos.asLong and restored with BlockPos.of, keeping list
		// order.
		for (int i = 0; i < rewardChests.size(); i++) chests[i] = rewardChests.get(i).asLong();
		tag.put("chests", new LongArrayTag(chests));

		// Spawners de la zone.
		long[] sp = new long[spawners.size()];
		for (int i = 0; i < spawners.size(); i++) sp[i] = spawners.get(i).asLong();
		tag.put("spawners", new LongArrayTag(sp));

		// Persistance du runtime : reservation, chrono et participants.
		if (reservedBy != null) tag.putUUID("reservedBy", reservedBy);
		tag.putLong("runStartTick", runStartTick);
		tag.putLong("lastSeenTick", lastSeenTick);
		tag.putLong("lastResetTick", lastResetTick);
		tag.putInt("resetCooldownHours", resetCooldownHours);
		tag.putInt("relockOnResetOverride", relockOnResetOverride);
		tag.putInt("maxRunSecondsOverride", maxRunSecondsOverride);
		tag.putInt("idleTimeoutSecondsOverride", idleTimeoutSecondsOverride);
		tag.putLong("cooldownStartedTick", cooldownStartedTick);
		tag.putInt("maxGroupSizeOverride", maxGroupSizeOverride);
		tag.putBoolean("instanced", instanced);
		tag.putLong("cooldownRemainingTicks", cooldownRemainingTicks);
		// Participants persistés comme tableau de longs (paires UUID).
		long[] parts = new long[participants.size() * 2];
		int pi = 0;
		for (UUID uuid : participants) {
			parts[pi++] = uuid.getMostSignificantBits();
			parts[pi++] = uuid.getLeastSignificantBits();
		}
		tag.putLongArray("participants", parts);
		// Note : cooldownPaused n'est pas persisté.
		return tag;
	}

	public static Dungeon load(CompoundTag tag) {
		// The dimension key is rebuilt from its stored string id in the dimension registry.
		ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
				ResourceLocation.parse(tag.getString("dim")));
		Dungeon d = new Dungeon(tag.getUUID("id"), dim);
		// save() writes "" in place of a null name or description, so both are non-null after a
		// load.
		d.name = tag.getString("name");
		d.description = tag.getString("description");
		d.minX = tag.getInt("minX");
		d.minY = tag.getInt("minY");
		d.minZ = tag.getInt("minZ");
		d.maxX = tag.getInt("maxX");
		d.maxY = tag.getInt("maxY");
		d.maxZ = tag.getInt("maxZ");
		if (tag.contains("entrance")) d.entrance = BlockPos.of(tag.getLong("entrance"));
		if (tag.contains("corePos")) d.corePos = BlockPos.of(tag.getLong("corePos"));

		// An "objectives" list marks the current format. Without it, the flat obj* keys of the
		// single-objective layout are read instead.
		if (tag.contains("objectives", Tag.TAG_LIST)) {
			ListTag objs = tag.getList("objectives", Tag.TAG_COMPOUND);
			for (int i = 0; i < objs.size(); i++) {
				d.objectives.add(Objective.load(objs.getCompound(i)));
			}
		} else {
			// Rétro-compat : ancien format à 1 objectif plat → 1 objectif "principal".
			Objective o = new Objective("principal", "Objectif principal");
			// A missing or unknown objType, the empty string included, makes valueOf throw
			// IllegalArgumentException, and that falls back to KILL_BOSS.
			try { o.setType(Objective.Type.valueOf(tag.getString("objType"))); }
			catch (IllegalArgumentException ignored) { o.setType(Objective.Type.KILL_BOSS); }
			if (tag.contains("objTarget")) o.setTarget(tag.getString("objTarget"));
			// A stored count of 0 or less is raised to 1.
			if (tag.contains("objCount")) o.setCount(Math.max(1, tag.getInt("objCount")));
			o.setDone(tag.getBoolean("objectiveDone"));
			o.setProgress(tag.getInt("killProgress"));
			d.objectives.add(o);
		}
		// Garde-fou : un donjon chargé a toujours au moins l'objectif "principal".
		if (d.objectives.isEmpty()) {
			d.objectives.add(new Objective("principal", "Objectif principal"));
		}

		// A missing key, or one of another tag type, leaves the list empty instead of failing the
		// load.
		if (tag.contains("chests", Tag.TAG_LONG_ARRAY)) {
			for (long pos : tag.getLongArray("chests")) d.rewardChests.add(BlockPos.of(pos));
		}
		if (tag.contains("spawners", Tag.TAG_LONG_ARRAY)) {
			for (long pos : tag.getLongArray("spawners")) d.spawners.add(BlockPos.of(pos));
		}

		// Restaure l'état du runtime.
		if (tag.hasUUID("reservedBy")) d.reservedBy = tag.getUUID("reservedBy");
		d.runStartTick = tag.getLong("runStartTick");
		d.lastSeenTick = tag.getLong("lastSeenTick");
		// Keys absent from older saves fall back to -1, the same "unset" value the fields start
		// with.
		d.lastResetTick = tag.contains("lastResetTick") ? tag.getLong("lastResetTick") : -1;
		d.resetCooldownHours = tag.contains("resetCooldownHours") ? tag.getInt("resetCooldownHours") : -1;
		d.relockOnResetOverride = tag.contains("relockOnResetOverride") ? tag.getInt("relockOnResetOverride") : -1;
		d.maxRunSecondsOverride = tag.contains("maxRunSecondsOverride") ? tag.getInt("maxRunSecondsOverride") : -1;
		d.idleTimeoutSecondsOverride = tag.contains("idleTimeoutSecondsOverride") ? tag.getInt("idleTimeoutSecondsOverride") : -1;
		d.cooldownStartedTick = tag.contains("cooldownStartedTick") ? tag.getLong("cooldownStartedTick") : -1;
		d.maxGroupSizeOverride = tag.contains("maxGroupSizeOverride") ? tag.getInt("maxGroupSizeOverride") : -1;
		d.instanced = !tag.contains("instanced") || tag.getBoolean("instanced"); // default true
		d.cooldownRemainingTicks = tag.contains("cooldownRemainingTicks") ? tag.getLong("cooldownRemainingTicks") : -1;
		if (tag.contains("participants", Tag.TAG_LONG_ARRAY)) {
			long[] parts = tag.getLongArray("participants");
			// Entries are read in pairs only, and a trailing odd long is ignored. The loop stops
			// before reading past the array.
			for (int i = 0; i + 1 < parts.length; i += 2) {
				d.participants.add(new UUID(parts[i], parts[i + 1]));
			}
		}

		return d;
	}
}
