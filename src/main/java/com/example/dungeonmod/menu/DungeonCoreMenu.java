/*
 * Builds the main dungeon-core screen. On the server it gathers the viewer's permission level,
 * party, link, status, objective and cooldown texts for the core at a position. writeToBuffer
 * sends these values, and the buffer constructor rebuilds them on the client. Button presses from
 * the screen come back through clickMenuButton, which on the server hands the id and core position
 * to DungeonService.handleCoreButton and shows any returned error to the player. Validity depends
 * only on the block still being a dungeon core.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;
import com.example.dungeonmod.service.DungeonService;
import com.example.dungeonmod.service.PartyManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu UI du cœur de donjon.
 */
public class DungeonCoreMenu extends AbstractContainerMenu {
    /**
     * Button ids arrive as buttonId in clickMenuButton and are forwarded unchanged to
     * DungeonService.handleCoreButton, so each value must stay distinct.
     */
    public static final int BTN_START = 0;
    // actions traitées côté serveur
    public static final int BTN_LINK = 10;
    public static final int BTN_ENTRANCE = 11;
    public static final int BTN_ADD_CHEST = 12;
    public static final int BTN_CYCLE_OBJ = 13;
    public static final int BTN_RESET = 14;
    public static final int BTN_CLEAR_CHESTS = 15;
    public static final int BTN_EDIT_OBJECTIVES = 16;
    public static final int BTN_CONFIG = 17;
    public static final int BTN_DELETE = 18;
    // party
    public static final int BTN_PARTY_CREATE = 20;
    public static final int BTN_PARTY_LEAVE = 21;
    public static final int BTN_PARTY_ACCEPT = 22;

    private final ContainerLevelAccess access;
    private final BlockPos pos;
    /**
     * Set only on the server, and only when the id resolves to a stored dungeon; the client
     * constructor leaves it null.
     */
    @Nullable private final UUID dungeonId;

    // Valeurs calculées serveur, synchronisées vers le client.
    public final boolean viewerIsAdmin;
    public final boolean linked;
    public final String dungeonName;
    public final String statusText;
    public final String objectiveText;
    public final int rewardChestCount;
    public final String partyText;
    public final String cooldownText;

    public BlockPos getCorePos() { return pos; }

    /** Constructeur SERVEUR. */
    public DungeonCoreMenu(final int id, final Inventory inv, final BlockPos pos) {
        super(ModRegistries.DUNGEON_CORE_MENU.get(), id);
        this.pos = pos;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        UUID did = null;
        boolean admin = false;
        boolean isLinked = false;
        String name = "—";
        String status = "Non lié";
        String obj = "—";
        int chests = 0;
        // The party text starts at this default but is replaced for any server player, whether or
        // not the core is linked.
        String party = "§7Solo";
        String cooldown = "";

        if (inv.player instanceof ServerPlayer sp) {
            // A viewer counts as admin at permission level 2 or higher.
            admin = sp.hasPermissions(2);
            party = PartyManager.describe(sp.getServer(), sp.getUUID());
            BlockEntity be = sp.level().getBlockEntity(pos);
            // Any block entity other than a dungeon core yields no id.
            did = be instanceof DungeonCoreBlockEntity core ? core.getDungeonId() : null;
            if (did != null) {
                Dungeon d = DungeonData.get(sp.serverLevel().getServer()).byId(did);
                if (d != null) {
                    isLinked = true;
                    name = d.name();
                    chests = d.rewardChests().size();
                    obj = DungeonService.objectiveText(d);
                    status = DungeonService.statusText(d);
                    // The cooldown text is computed for the viewing player, not only for the
                    // dungeon.
                    cooldown = ActiveInstanceManager.cooldownText(sp.getServer(), sp.getUUID());
                } else {
                    // An id with no stored dungeon is cleared, so the menu behaves as unlinked.
                    did = null;
                }
            }
        }
        this.dungeonId = did;
        this.viewerIsAdmin = admin;
        this.linked = isLinked;
        this.dungeonName = name;
        this.statusText = status;
        this.objectiveText = obj;
        this.rewardChestCount = chests;
        this.partyText = party;
        this.cooldownText = cooldown;
    }

    /** Constructeur CLIENT (depuis le buffer). */
    public DungeonCoreMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        // Reads in writeToBuffer's order; dungeonId is never sent, so it stays null on the client.
        super(ModRegistries.DUNGEON_CORE_MENU.get(), id);
        this.pos = buf.readBlockPos();
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        this.viewerIsAdmin = buf.readBoolean();
        this.linked = buf.readBoolean();
        this.dungeonName = buf.readUtf();
        this.statusText = buf.readUtf();
        this.objectiveText = buf.readUtf();
        this.rewardChestCount = buf.readVarInt();
        this.partyText = buf.readUtf();
        this.cooldownText = buf.readUtf();
        this.dungeonId = null;
    }

    /**
     * The field order here must match the client constructor. rewardChestCount is a VarInt, and
     * the other fields are booleans and strings.
     */
    public void writeToBuffer(final FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(viewerIsAdmin);
        buf.writeBoolean(linked);
        buf.writeUtf(dungeonName);
        buf.writeUtf(statusText);
        buf.writeUtf(objectiveText);
        buf.writeVarInt(rewardChestCount);
        buf.writeUtf(partyText);
        buf.writeUtf(cooldownText);
    }

    @Override
    public boolean clickMenuButton(final Player player, final int buttonId) {
        // Only the server acts on a press; on the client the method returns false.
        if (player instanceof ServerPlayer sp) {
            // A null result means success; any other string is sent back to the player as a chat
            // message.
            String err = DungeonService.handleCoreButton(sp, pos, buttonId);
            if (err != null) sp.sendSystemMessage(Component.literal(err));
            // Returns true even when an error was reported, because the press was still handled.
            return true;
        }
        return false;
    }

    /**
     * There are no slots, so nothing can be moved.
     */
    @Override public ItemStack quickMoveStack(final Player player, final int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(final Player player) {
        // The menu closes once the block entity at pos is no longer a dungeon core.
        return access.evaluate((lvl, p) -> lvl.getBlockEntity(p) instanceof DungeonCoreBlockEntity, true);
    }
}
