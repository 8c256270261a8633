/*
 * Remembers, for each player UUID, two corner positions picked one at a time, stored in a static
 * map. Each setter writes a new pair and keeps the other corner as it was. hasBoth reports when a
 * full box can be built, and clear removes the player's entry.
 */
package com.example.dungeonmod.region;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Sélection de zone par joueur (pos1 / pos2). En mémoire uniquement, pas
 * persistée.
 */
public final class WandSelection {

	private WandSelection() {}

	private record Pair(@Nullable BlockPos first, @Nullable BlockPos second) {}

	private static final Map<UUID, Pair> SEL = new HashMap<>();

	public static void setPos1(UUID playerId, BlockPos pos) {
		// For a first click, getOrDefault supplies an empty pair; for example, setPos2 before any
		// setPos1 stores (null, pos).
		Pair pair = SEL.getOrDefault(playerId, new Pair(null, null));
		SEL.put(playerId, new Pair(pos.immutable(), pair.second()));
	}

	public static void setPos2(UUID playerId, BlockPos pos) {
		Pair pair = SEL.getOrDefault(playerId, new Pair(null, null));
		SEL.put(playerId, new Pair(pair.first(), pos.immutable()));
	}

	@Nullable public static BlockPos getPos1(UUID playerId) {
		Pair pair = SEL.get(playerId);
		return pair == null ? null : pair.first();
	}

	@Nullable public static BlockPos getPos2(UUID playerId) {
		Pair pair = SEL.get(playerId);
		return pair == null ? null : pair.second();
	}

	public static boolean hasBoth(UUID playerId) {
		Pair pair = SEL.get(playerId);
		return pair != null && pair.first() != null && pair.second() != null;
	}

	public static void clear(UUID playerId) {
		SEL.remove(playerId);
	}
}
