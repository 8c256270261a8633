/*
 * Exposes a dungeon spawner's settings to a configuration screen that has no slots. Both
 * constructors look up the block entity in the player's own level, so on the client the getters
 * read that level's copy and fall back to fixed defaults when none is found. The buffer
 * constructor first reads the position and then a count-prefixed list of NPC preset names, and
 * only that constructor fills the preset list.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** Menu de config du spawner. */
public class SpawnerConfigMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;
    /**
     * Null when the block at pos is not a dungeon spawner; every getter checks for this.
     */
    @Nullable private final DungeonSpawnerBlockEntity be;
    /** Préréglages de PNJ — remplis au constructeur buffer (côté client). */
    public final List<String> npcPresets = new ArrayList<>();

    public SpawnerConfigMenu(final int id, final Inventory inv, final FriendlyByteBuf data) {
        // The position must come first in the buffer, before the preset count and names.
        this(id, inv, data.readBlockPos());
        int n = data.readVarInt();
        for (int i = 0; i < n; i++) npcPresets.add(data.readUtf());
    }

    public SpawnerConfigMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.SPAWNER_MENU.get(), id);
        this.pos = pos;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        BlockEntity found = inv.player.level().getBlockEntity(pos);
        this.be = found instanceof DungeonSpawnerBlockEntity s ? s : null;
    }

    public BlockPos getPos() { return pos; }
    /**
     * Returns a new list, so changes made by the caller do not touch the block entity's list.
     */
    public List<String> getMobs() { return be != null ? new ArrayList<>(be.mobs()) : List.of(); }
    /**
     * The defaults 3, 5, 200 ticks and 4.0 apply only when no spawner was found.
     */
    public int getMobsPerWave() { return be != null ? be.mobsPerWave() : 3; }
    public int getWaveCount() { return be != null ? be.waveCount() : 5; }
    public int getWaveIntervalTicks() { return be != null ? be.waveIntervalTicks() : 200; }
    public double getSpawnRange() { return be != null ? be.spawnRange() : 4.0; }
    /**
     * A spawner counts as linked only when the block entity exists and carries a dungeon id.
     */
    public boolean isLinked() { return be != null && be.getDungeonId() != null; }

    @Override public ItemStack quickMoveStack(final Player player, final int index) {
        return ItemStack.EMPTY;
    }
    @Override public boolean stillValid(final Player player) {
        // The menu closes once the block at pos is no longer a dungeon spawner.
        return access.evaluate((lvl, p) -> lvl.getBlockEntity(p) instanceof DungeonSpawnerBlockEntity, true);
    }
}
