/*
 * Holds one dungeon goal: its kind, a namespaced entity target, a required count, a done flag and
 * a progress counter. Dungeon keeps a list of these, calls resetRun on each when a run is reset,
 * and stores each one as an NBT compound through save and load. The setters replace null text with
 * an empty string and clamp the numbers to their allowed ranges.
 */
package com.example.dungeonmod.region;

import net.minecraft.nbt.CompoundTag;

/**
 * Un objectif de donjon, voir {@link Dungeon#objectives()}.
 */
public class Objective {

	public enum Type {
		/** Tuer l'entité cible. */
		KILL_BOSS,

		/** Tuer {@code count} entités de la cible. */
		KILL_COUNT,

		/** Déclenché manuellement par un admin. */
		MANUAL
	}

	private String id;
	private String description;
	private Type type = Type.KILL_BOSS;
	private String target = "minecraft:wither";
	private int count = 1;

	private boolean done = false;
	private int progress = 0;

	public Objective(String id, String description) {
		this.id = id == null ? "" : id;
		this.description = description == null ? "" : description;
	}

	/**
	 * Used only by load, which assigns every field itself.
	 */
	private Objective() {
	}

	public String id() { return id; }
	public void setId(String value) { this.id = value == null ? "" : value; }

	public String description() { return description; }
	public void setDescription(String value) { this.description = value == null ? "" : value; }

	public Type type() { return type; }
	public void setType(Type newType) { this.type = newType; }

	public String target() { return target; }
	public void setTarget(String newTarget) { this.target = newTarget == null ? "" : newTarget; }

	public int count() { return count; }
	/**
	 * A count below one is stored as one, so a kill-count goal always needs at least one kill; for
	 * example, setCount(0) stores 1.
	 */
	public void setCount(int value) { this.count = Math.max(1, value); }

	public boolean done() { return done; }
	public void setDone(boolean value) { this.done = value; }

	public int progress() { return progress; }
	public void setProgress(int value) { this.progress = Math.max(0, value); }

	public void resetRun() {
		done = false;
		progress = 0;
	}

	/** Résumé lisible de l'objectif. */
	public String summary() {
		// This switch expression has no default, so any new Type constant needs its own case here
		// or the code will not compile.
		return switch (type) {
			case KILL_BOSS -> "Tuer le boss (" + shortId(target) + ")";
			case KILL_COUNT -> "Tuer " + count + "x " + shortId(target);
			case MANUAL -> "Manuel (déclenché par l'admin)";
		};
	}

	private static String shortId(String id) {
		// Drops the namespace before the first colon, so "minecraft:wither" becomes "wither"; an
		// id with no colon is returned unchanged.
		int i = id.indexOf(':');
		return i >= 0 ? id.substring(i + 1) : id;
	}

	// --- Sérialisation ---

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", id);
		tag.putString("desc", description);
		tag.putString("type", type.name());
		tag.putString("target", target);
		tag.putInt("count", count);
		tag.putBoolean("done", done);
		tag.putInt("progress", progress);
		return tag;
	}

	public static Objective load(CompoundTag tag) {
		Objective o = new Objective();
		o.id = tag.getString("id");
		o.description = tag.getString("desc");
		// A missing key reads as "", and valueOf throws for that as well as for any unknown name,
		// so both cases fall back to KILL_BOSS.
		try { o.type = Type.valueOf(tag.getString("type")); }
		catch (IllegalArgumentException ignored) { o.type = Type.KILL_BOSS; }
		o.target = tag.getString("target");
		// A missing count reads as 0, which is raised to 1, as in setCount.
		o.count = Math.max(1, tag.getInt("count"));
		o.done = tag.getBoolean("done");
		o.progress = tag.getInt("progress");
		return o;
	}
}
