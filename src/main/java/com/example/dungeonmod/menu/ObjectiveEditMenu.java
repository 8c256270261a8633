/*
 * Carries a copy of a linked dungeon's name, description and objectives to an editing screen. On
 * the server, the position constructor turns each Objective of the dungeon into a flat Row holding
 * strings, a count and a done flag. writeToBuffer sends the header and a count-prefixed row list,
 * and the buffer constructor reads them back into rows in the same order. The menu has no slots
 * and stays open while the block is a dungeon core.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ObjectiveEditMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;

    public final String dungeonName;
    public final String dungeonDesc;
    public final boolean linked;
    /**
     * Filled by whichever constructor runs; it starts empty, so an unlinked core sends zero rows.
     */
    public final List<Row> rows = new ArrayList<>();

    public BlockPos getPos() { return pos; }

    public ObjectiveEditMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.OBJECTIVE_MENU.get(), id);
        this.pos = pos;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        // These defaults are kept when the player is not a server player or the core has no stored
        // dungeon.
        String name = "—"; String desc = ""; boolean isLinked = false;
        if (inv.player instanceof ServerPlayer sp) {
            BlockEntity be = sp.level().getBlockEntity(pos);
            // Requires both a core block entity and a non-null dungeon id.
            if (be instanceof DungeonCoreBlockEntity core && core.getDungeonId() != null) {
                Dungeon d = DungeonData.get(sp.getServer()).byId(core.getDungeonId());
                if (d != null) {
                    isLinked = true; name = d.name(); desc = d.description();
                    for (Objective o : d.objectives()) {
                        // The type travels as its enum constant name, so the client only sees a
                        // plain string.
                        rows.add(new Row(o.id(), o.description(), o.type().name(), o.target(), o.count(), o.done()));
                    }
                }
            }
        }
        this.dungeonName = name; this.dungeonDesc = desc; this.linked = isLinked;
    }

    public ObjectiveEditMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        super(ModRegistries.OBJECTIVE_MENU.get(), id);
        this.pos = buf.readBlockPos();
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        // The order of reads must mirror writeToBuffer: position, linked flag, name, description,
        // then the rows.
        this.linked = buf.readBoolean();
        this.dungeonName = buf.readUtf();
        this.dungeonDesc = buf.readUtf();
        // Row count prefix; each row then takes four strings, a VarInt count and a boolean.
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            String oid = buf.readUtf(); String odesc = buf.readUtf();
            String otype = buf.readUtf(); String otarget = buf.readUtf();
            int ocount = buf.readVarInt(); boolean odone = buf.readBoolean();
            rows.add(new Row(oid, odesc, otype, otarget, ocount, odone));
        }
    }

    public void writeToBuffer(final FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(linked);
        buf.writeUtf(dungeonName);
        buf.writeUtf(dungeonDesc);
        buf.writeVarInt(rows.size());
        for (Row r : rows) {
            // The field order inside each row matches the read order in the buffer constructor.
            buf.writeUtf(r.id); buf.writeUtf(r.desc); buf.writeUtf(r.type); buf.writeUtf(r.target);
            buf.writeVarInt(r.count); buf.writeBoolean(r.done);
        }
    }

    @Override public ItemStack quickMoveStack(final Player player, final int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(final Player player) {
        // The menu closes once the block entity at pos is no longer a dungeon core.
        return access.evaluate((lvl, p) -> lvl.getBlockEntity(p) instanceof DungeonCoreBlockEntity, true);
    }

    /**
     * Snapshot of one objective held as plain values, so it can be written to and read from the
     * buffer without the Dungeon.
     */
    public static final class Row {
        public final String id, desc, type, target;
        public final int count;
        public final boolean done;
        public Row(String id, String desc, String type, String target, int count, boolean done) {
            this.id = id; this.desc = desc; this.type = type; this.target = target; this.count = count; this.done = done;
        }
    }
}
