/*
 * Handles server-side wand clicks for administrators. Clicking a reward chest or spawner records
 * it as pending in PairingManager, keyed by the player's UUID. A later click on a dungeon core
 * takes that pending position and links it to the core's dungeon in DungeonData. Clicks on any
 * other block set selection corners in WandSelection instead. Linking therefore needs two clicks
 * in order: the chest or spawner first, then the core.
 */
package com.example.dungeonmod.item;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.WandSelection;
import com.example.dungeonmod.service.PairingManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DungeonWandItem extends Item {
    public DungeonWandItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // On the client the click is only reported as successful; every effect below happens on
        // the logical server.
        if (ctx.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        // Uses without a server player, such as a null player, fall through with PASS and change
        // nothing.
        if (!(ctx.getPlayer() instanceof ServerPlayer player)) return InteractionResult.PASS;
        // Permission level 2 is required. A refused player still gets CONSUME, so the click counts
        // as handled without any selection or link.
        if (!player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Réservé aux administrateurs."));
            return InteractionResult.CONSUME;
        }
        BlockPos pos = ctx.getClickedPos();
        BlockEntity be = player.level().getBlockEntity(pos);

        // Block-entity checks come before the corner logic, so clicking a chest, spawner or core
        // never moves a selection corner.
        if (be instanceof RewardChestBlockEntity) {
            PairingManager.setPendingChest(player.getUUID(), pos);
            player.sendSystemMessage(Component.literal("§a[Donjon] Coffre sélectionné. §fCliquez maintenant un Noyau de Donjon pour le lier."));
            return InteractionResult.CONSUME;
        }
        if (be instanceof DungeonSpawnerBlockEntity) {
            PairingManager.setPendingSpawner(player.getUUID(), pos);
            player.sendSystemMessage(Component.literal("§a[Donjon] Spawner sélectionné. §fCliquez maintenant un Noyau de Donjon pour le lier."));
            return InteractionResult.CONSUME;
        }
        if (be instanceof DungeonCoreBlockEntity core) {
            // Priorité : coffre puis spawner en attente.
            BlockPos pendingChest = PairingManager.consumePendingChest(player.getUUID());
            if (pendingChest != null) {
                return linkChestToCore(player, core, pendingChest);
            }
            // The pending spawner is only looked up when no pending chest came back, so the chest
            // takes priority if both are pending.
            BlockPos pendingSpawner = PairingManager.consumePendingSpawner(player.getUUID());
            if (pendingSpawner != null) {
                return linkSpawnerToCore(player, core, pendingSpawner);
            }
            // With nothing pending, a core click only shows a hint and links nothing.
            player.sendSystemMessage(Component.literal("§7[Donjon] Astuce : cliquez d'abord un Coffre/Spawner, puis ce Noyau, pour les lier."));
            return InteractionResult.CONSUME;
        }

        // Shift+clic = coin 1 ; clic = coin 2
        if (player.isShiftKeyDown()) {
            // Corners are stored per player UUID, so selections made by different admins stay
            // separate.
            WandSelection.setPos1(player.getUUID(), pos);
            player.sendSystemMessage(Component.literal("§a[Donjon] Coin 1 défini : " + pos.toShortString()));
        } else {
            WandSelection.setPos2(player.getUUID(), pos);
            player.sendSystemMessage(Component.literal("§a[Donjon] Coin 2 défini : " + pos.toShortString() + " §7(Shift+clic = coin 1)"));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * The link fails with a message if the core has no dungeon id yet or the id is not found in
     * DungeonData. The chest is fetched again at chestPos because it may have been broken or
     * replaced since it was selected.
     */
    private InteractionResult linkChestToCore(ServerPlayer player, DungeonCoreBlockEntity core, BlockPos chestPos) {
        UUID dungeonId = core.getDungeonId();
        if (dungeonId == null) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Ce noyau n'est lié à aucun donjon. Liez d'abord une sélection."));
            return InteractionResult.CONSUME;
        }
        DungeonData data = DungeonData.get(player.getServer());
        Dungeon dungeon = data.byId(dungeonId);
        if (dungeon == null) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Donjon introuvable."));
            return InteractionResult.CONSUME;
        }
        BlockEntity be = player.level().getBlockEntity(chestPos);
        if (be instanceof RewardChestBlockEntity chest) {
            // The dungeon id goes on both sides: the chest keeps it, and the dungeon's chest list
            // gains the position. markDirty then flags the saved data so the link is written to
            // disk.
            chest.setDungeonId(dungeonId);
            dungeon.addRewardChest(chestPos);
            data.markDirty();
            player.sendSystemMessage(Component.literal("§a[Donjon] Coffre lié à « " + dungeon.name() + " » ! Il se réinitialisera avec le donjon."));
        } else {
            player.sendSystemMessage(Component.literal("§c[Donjon] Le coffre n'existe plus."));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Follows the same checks and two-sided link as linkChestToCore, but for a
     * DungeonSpawnerBlockEntity and the dungeon's spawner list.
     */
    private InteractionResult linkSpawnerToCore(ServerPlayer player, DungeonCoreBlockEntity core, BlockPos spawnerPos) {
        UUID dungeonId = core.getDungeonId();
        if (dungeonId == null) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Ce noyau n'est lié à aucun donjon. Liez d'abord une sélection."));
            return InteractionResult.CONSUME;
        }
        DungeonData data = DungeonData.get(player.getServer());
        Dungeon dungeon = data.byId(dungeonId);
        if (dungeon == null) {
            player.sendSystemMessage(Component.literal("§c[Donjon] Donjon introuvable."));
            return InteractionResult.CONSUME;
        }
        BlockEntity be = player.level().getBlockEntity(spawnerPos);
        if (be instanceof DungeonSpawnerBlockEntity spawner) {
            // Here too, markDirty after both updates is what makes the spawner link persist across
            // saves.
            spawner.setDungeonId(dungeonId);
            dungeon.addSpawner(spawnerPos);
            data.markDirty();
            player.sendSystemMessage(Component.literal("§a[Donjon] Spawner lié à « " + dungeon.name() + " » ! Il s'active/réinitialise avec le donjon."));
        } else {
            player.sendSystemMessage(Component.literal("§c[Donjon] Le spawner n'existe plus."));
        }
        return InteractionResult.CONSUME;
    }
}
