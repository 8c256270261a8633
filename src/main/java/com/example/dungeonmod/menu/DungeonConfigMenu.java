/*
 * Snapshots one dungeon's settings for a configuration screen tied to a core block. The position
 * constructor runs on the server, resolves the core's dungeon through DungeonData and
 * InstanceManager, and fills the public fields. writeToBuffer serializes those fields, and the
 * buffer constructor rebuilds them on the client in the same order. The menu has no slots and
 * closes once the block at the position is no longer a dungeon core.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.InstanceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Menu de configuration d'un donjon : réglages propres au donjon lié au cœur. */
public class DungeonConfigMenu extends AbstractContainerMenu {
    /**
     * Bound to the player's level and the core position; stillValid uses it to re-check the block
     * entity there.
     */
    private final ContainerLevelAccess access;
    private final BlockPos pos;

    // Valeurs affichées (surcharge brute = -1 si défaut ; eff* = valeur réellement appliquée).
    public final boolean linked;
    public final String dungeonName;
    public final int cooldownHours;
    public final int relockOverride;
    public final int maxRunSeconds;
    public final int maxGroupSize;
    public final boolean instanced;
    public final int effCooldownHours;
    public final boolean effRelock;
    public final int effMaxRunSeconds;
    public final int effMaxGroupSize;

    public BlockPos getPos() { return pos; }

    /**
     * Server-side constructor: every field starts at an unlinked default and is replaced only when
     * the core resolves to a stored dungeon.
     */
    public DungeonConfigMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.DUNGEON_CONFIG_MENU.get(), id);
        this.pos = pos;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        boolean isLinked = false;
        String name = "—";
        int cd = -1, relock = -1, maxRun = -1, maxGroup = -1;
        boolean inst = false;
        // Effective values shown when no dungeon resolves: 24, 3600, 4 and relock on.
        int eCd = 24, eMax = 3600, eGroup = 4;
        boolean eRelock = true;
        // A client player skips the lookup, so real data is produced only on the server.
        if (inv.player instanceof ServerPlayer sp) {
            BlockEntity be = sp.level().getBlockEntity(pos);
            // A block entity of another type, or a core with a null id, leaves the defaults in
            // place.
            if (be instanceof DungeonCoreBlockEntity core && core.getDungeonId() != null) {
                Dungeon d = DungeonData.get(sp.getServer()).byId(core.getDungeonId());
                // An id with no matching dungeon in DungeonData also leaves the menu unlinked.
                if (d != null) {
                    isLinked = true; name = d.name();
                    cd = d.resetCooldownHours();
                    relock = d.relockOnResetOverride();
                    maxRun = d.maxRunSecondsOverride();
                    maxGroup = d.maxGroupSizeOverride();
                    inst = d.instanced();
                    // The effective values come from InstanceManager, which resolves each setting
                    // for d.
                    eCd = InstanceManager.effectiveCooldownHours(d);
                    eRelock = InstanceManager.effectiveRelock(d);
                    eMax = InstanceManager.effectiveMaxRunSeconds(d);
                    eGroup = InstanceManager.effectiveMaxGroupSize(d);
                }
            }
        }
        this.linked = isLinked; this.dungeonName = name;
        this.cooldownHours = cd; this.relockOverride = relock;
        this.maxRunSeconds = maxRun; this.maxGroupSize = maxGroup; this.instanced = inst;
        this.effCooldownHours = eCd; this.effRelock = eRelock;
        this.effMaxRunSeconds = eMax; this.effMaxGroupSize = eGroup;
    }

    /**
     * Client-side constructor; reads must follow writeToBuffer's order exactly, or every later
     * field is misread.
     */
    public DungeonConfigMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        super(ModRegistries.DUNGEON_CONFIG_MENU.get(), id);
        this.pos = buf.readBlockPos();
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        this.linked = buf.readBoolean();
        this.dungeonName = buf.readUtf();
        // Undoes the +1 shift: a sent 0 becomes -1 (the default), and a sent 13 becomes 12.
        this.cooldownHours = buf.readVarInt() - 1;
        this.relockOverride = buf.readVarInt() - 1;
        // Plain int rather than VarInt, so -1 arrives without any shift.
        this.maxRunSeconds = buf.readInt();
        this.maxGroupSize = buf.readInt();
        this.instanced = buf.readBoolean();
        this.effCooldownHours = buf.readVarInt();
        this.effRelock = buf.readBoolean();
        this.effMaxRunSeconds = buf.readVarInt();
        this.effMaxGroupSize = buf.readVarInt();
    }

    public void writeToBuffer(final FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(linked);
        buf.writeUtf(dungeonName);
        buf.writeVarInt(cooldownHours + 1); // -1 (défaut) -> 0
        // Uses the same +1 shift as cooldownHours, and the reader subtracts 1.
        buf.writeVarInt(relockOverride + 1);
        buf.writeInt(maxRunSeconds);
        buf.writeInt(maxGroupSize);
        buf.writeBoolean(instanced);
        // Effective values are written unshifted.
        buf.writeVarInt(effCooldownHours);
        buf.writeBoolean(effRelock);
        buf.writeVarInt(effMaxRunSeconds);
        buf.writeVarInt(effMaxGroupSize);
    }

    /**
     * The menu has no slots, so a shift-click moves nothing.
     */
    @Override public ItemStack quickMoveStack(final Player player, final int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(final Player player) {
        // Stays open while the block at pos is still a dungeon core; breaking or replacing it
        // closes the screen.
        return access.evaluate((lvl, p) -> lvl.getBlockEntity(p) instanceof DungeonCoreBlockEntity, true);
    }
}
