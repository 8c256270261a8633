/*
 * Server-side logic behind the dungeon core screen: it turns a button id into an action on the
 * dungeon linked to the core block entity, and it builds the status, objective and cooldown
 * strings shown for a dungeon. handleCoreButton finds the core block entity at the given position
 * and resolves its dungeon id through DungeonData. It checks operator level 2 for admin actions,
 * then either edits the dungeon, delegates to PartyManager or ActiveInstanceManager, or opens one
 * of two menus. The returned text carries Minecraft colour codes, and null means a menu was opened
 * instead. The menu openers send the core position to the client through a buffer written by a
 * separate server-side copy of the menu.
 */
package com.example.dungeonmod.service;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.menu.DungeonConfigMenu;
import com.example.dungeonmod.menu.DungeonCoreMenu;
import com.example.dungeonmod.menu.ObjectiveEditMenu;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.region.WandSelection;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Logique serveur des boutons du noyau de donjon et ouverture des menus associés.
 *
 * <p>Les méthodes qui modifient l'état du donjon rappellent explicitement
 * {@code DungeonData.markDirty()}.</p>
 */
public final class DungeonService {
    /**
     * Static helpers only; never instantiated.
     */
    private DungeonService() {}

    /**
     * An unreserved dungeon reports as available whatever the state of its objectives; only
     * reserved dungeons distinguish finished from running.
     */
    public static String statusText(Dungeon d) {
        if (!d.isReserved()) return "Disponible";
        return d.allObjectivesDone() ? "Objectifs accomplis" : "En cours";
    }

    /**
     * Done objectives are counted before the single-objective check, so with exactly one objective
     * the count is ignored and that objective's own summary is shown. Example: three objectives
     * with two done gives "3 objectifs (2 accomplis)", while one done gives "accompli" with no
     * plural s.
     */
    public static String objectiveText(Dungeon d) {
        int total = d.objectives().size();
        if (total == 0) return "Aucun objectif";
        int done = 0;
        for (Objective o : d.objectives()) if (o.done()) done++;
        if (total == 1) return d.objectives().get(0).summary();
        return total + " objectifs (" + done + " accompli" + (done > 1 ? "s" : "") + ")";
    }

    /** Traite un bouton du noyau ; renvoie le message à afficher, ou null si un menu a été ouvert. */
    public static String handleCoreButton(ServerPlayer player, BlockPos corePos, int buttonId) {
        // The saved dungeon data is looked up per call from the player's server rather than
        // cached.
        MinecraftServer server = player.getServer();
        DungeonData data = DungeonData.get(server);

        // If the block at corePos is gone or is some other block, every button fails here,
        // including the party buttons that never use the core.
        if (!(player.level().getBlockEntity(corePos) instanceof DungeonCoreBlockEntity core)) {
            return "§c[Donjon] Noyau introuvable.";
        }

        // dungeon stays null when the core has no linked id; each case that needs a dungeon checks
        // for null before using it.
        UUID did = core.getDungeonId();
        Dungeon dungeon = did != null ? data.byId(did) : null;
        // Permission level 2 is the threshold for every admin-only button below.
        boolean admin = player.hasPermissions(2);

        // Each case yields the text to show; the switch expression requires every branch,
        // including the default, to produce a value.
        return switch (buttonId) {
            case DungeonCoreMenu.BTN_START -> {
                if (dungeon == null) yield "§c[Donjon] Ce noyau n'est lié à aucun donjon.";
                // The text returned by the instance manager, whether success or refusal, is passed
                // straight back.
                yield ActiveInstanceManager.launch(player, dungeon);
            }
            // The party buttons need neither admin rights nor a linked dungeon.
            case DungeonCoreMenu.BTN_PARTY_CREATE -> PartyManager.createParty(player);
            case DungeonCoreMenu.BTN_PARTY_LEAVE -> PartyManager.leave(player);
            case DungeonCoreMenu.BTN_PARTY_ACCEPT -> PartyManager.accept(player);
            case DungeonCoreMenu.BTN_LINK -> { // Lier un nouveau donjon depuis la sélection de la Baguette (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                // Both wand corners must be set; a single corner is not enough to define the
                // region.
                if (!WandSelection.hasBoth(player.getUUID()))
                    yield "§e[Donjon] Sélectionnez d'abord 2 coins avec la Baguette d'Architecte.";
                BlockPos a = WandSelection.getPos1(player.getUUID());
                BlockPos b = WandSelection.getPos2(player.getUUID());
                // The id is a random UUID, while the display name uses the low 16 bits of nanoTime
                // in hex without leading zeros, so 0x00ff gives "Donjon-ff"; names can repeat, ids
                // are what identify the dungeon.
                Dungeon nd = new Dungeon(UUID.randomUUID(),
                        "Donjon-" + Integer.toHexString((int) (System.nanoTime() & 0xFFFF)),
                        player.level().dimension(), a, b);
                // The link goes both ways: the dungeon records the core position and the core
                // records the dungeon id.
                nd.setCorePos(corePos);
                data.add(nd);
                core.setDungeonId(nd.id());
                // Clearing the selection means the next link needs two fresh corners.
                WandSelection.clear(player.getUUID());
                yield "§a[Donjon] Noyau lié à un nouveau donjon « " + nd.name() + " ».";
            }
            case DungeonCoreMenu.BTN_ENTRANCE -> { // Entrée = au-dessus du bloc visé (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Liez d'abord un donjon.";
                BlockPos look = lookedAt(player);
                if (look == null) yield "§e[Donjon] Visez un bloc pour définir l'entrée.";
                // The entrance is one block above the targeted block, so aiming at (10, 64, 5)
                // sets (10, 65, 5).
                dungeon.setEntrance(look.above());
                data.markDirty();
                yield "§a[Donjon] Entrée définie à " + look.above().toShortString() + ".";
            }
            case DungeonCoreMenu.BTN_ADD_CHEST -> { // Ajouter le coffre visé à la liste des coffres de récompense (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Liez d'abord un donjon.";
                BlockPos look = lookedAt(player);
                if (look == null) yield "§e[Donjon] Visez un coffre à ajouter.";
                // The chest must lie inside the dungeon region in the player's current dimension.
                if (!dungeon.contains(player.level().dimension(), look))
                    yield "§c[Donjon] Ce bloc n'est pas dans la zone du donjon.";
                dungeon.addRewardChest(look);
                data.markDirty();
                // The total is read after the add, so it already includes this chest.
                yield "§a[Donjon] Coffre de récompense ajouté (" + dungeon.rewardChests().size() + " au total).";
            }
            case DungeonCoreMenu.BTN_CYCLE_OBJ -> { // Changer le type de l'objectif principal
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Liez d'abord un donjon.";
                // An empty list gets a default objective with id "principal" first, so there is
                // always an objective to cycle.
                if (dungeon.objectives().isEmpty()) dungeon.addObjective("principal", "Objectif principal");
                Objective first = dungeon.objectives().get(0);
                Objective.Type[] vals = Objective.Type.values();
                // The type index wraps around; with three types, ordinal 2 becomes (2 + 1) % 3 =
                // 0, back to the first type.
                int next = (first.type().ordinal() + 1) % vals.length;
                first.setType(vals[next]);
                data.markDirty();
                yield "§a[Donjon] Objectif « " + first.id() + " » : " + first.summary();
            }
            case DungeonCoreMenu.BTN_RESET -> { // Réinitialiser toutes les instances de ce template (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Aucun donjon lié.";
                // The returned count only picks the message; zero means no instance of this
                // template was active.
                int n = ActiveInstanceManager.resetTemplateInstances(server, dungeon.id());
                yield n > 0
                        ? "§a[Donjon] " + n + " instance(s) de ce donjon réinitialisée(s)."
                        : "§e[Donjon] Aucune instance active de ce donjon.";
            }
            case DungeonCoreMenu.BTN_CLEAR_CHESTS -> { // Vider la liste des coffres de récompense (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Aucun donjon lié.";
                // The list is cleared in place, so this relies on rewardChests() returning the
                // dungeon's own list.
                dungeon.rewardChests().clear();
                data.markDirty();
                yield "§a[Donjon] Liste des coffres de récompense vidée.";
            }
            case DungeonCoreMenu.BTN_EDIT_OBJECTIVES -> { // Ouvrir l'éditeur d'objectifs
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Liez d'abord un donjon.";
                // Yielding null tells the caller that a menu was opened and no message should be
                // shown.
                openObjectiveEditor(player, corePos);
                yield null;
            }
            case DungeonCoreMenu.BTN_CONFIG -> { // Ouvrir la configuration du donjon
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Liez d'abord un donjon.";
                openDungeonConfig(player, corePos);
                yield null;
            }
            case DungeonCoreMenu.BTN_DELETE -> { // Supprimer le donjon lié et délier le noyau (admin)
                if (!admin) yield "§c[Donjon] Réservé aux admins.";
                if (dungeon == null) yield "§c[Donjon] Aucun donjon lié.";
                UUID id = dungeon.id();
                // The name is captured before the record is removed so the message can still use
                // it.
                String dname = dungeon.name();
                // Active instances are dealt with while the dungeon is still in DungeonData,
                // before the core is unlinked and the record removed.
                ActiveInstanceManager.onTemplateDeleted(server, id);
                core.setDungeonId(null);
                data.remove(id);
                yield "§a[Donjon] Donjon « " + dname + " » supprimé. Le noyau est délié.";
            }
            default -> "§c[Donjon] Action inconnue.";
        };
    }

    /**
     * Texte de cooldown / pause globale d'un donjon.
     * <p>Vide si le donjon n'est pas réservé ou si aucun cooldown n'est en cours.</p>
     * Affiche "En pause" si un participant est encore dans la zone du donjon.
     */
    @Nullable
    public static String cooldownText(MinecraftServer server, Dungeon d) {
        // Every path returns a string; an empty string means there is no timer line to show.
        if (!d.isReserved()) return "";
        long remaining = d.cooldownRemainingTicks();
        // A negative remaining count means no cooldown is running; zero still produces a timer
        // line.
        if (remaining < 0) return "";

        // A player counts only when they are a participant, are in the dungeon's dimension and
        // stand inside its region; the scan stops at the first match.
        boolean participantInside = false;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (d.isParticipant(p.getUUID())
                    && p.level().dimension().equals(d.dimension())
                    && d.contains(d.dimension(), p.blockPosition())) {
                participantInside = true;
                break;
            }
        }
        // The remaining time is in ticks and is formatted by InstanceManager.describeDuration.
        String time = InstanceManager.describeDuration(Math.max(0, remaining));
        return participantInside
                ? "§b⏸ En pause §7(" + time + " restant)"
                : "§e⏳ Reset dans §f" + time;
    }

    // --- Ouverture des menus ---

    public static void openObjectiveEditor(ServerPlayer player, BlockPos corePos) {
        // createMenu builds the real server menu; the buffer writer builds a separate throwaway
        // menu with window id 0 only to serialise the data that the client-side factory reads.
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Objectifs du donjon"); }
            @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new ObjectiveEditMenu(id, inv, corePos);
            }
        }, buf -> new ObjectiveEditMenu(0, player.getInventory(), corePos).writeToBuffer(buf));
    }

    /**
     * Same pattern as the objective editor: the server menu comes from createMenu and the client
     * gets its data through the buffer.
     */
    public static void openDungeonConfig(ServerPlayer player, BlockPos corePos) {
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Configuration du donjon"); }
            @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new DungeonConfigMenu(id, inv, corePos);
            }
        }, buf -> new DungeonConfigMenu(0, player.getInventory(), corePos).writeToBuffer(buf));
    }

    // --- utilitaires ---

    /** Bloc vers lequel le joueur regarde, ou null. */
    @Nullable
    private static BlockPos lookedAt(ServerPlayer player) {
        // The ray reaches 10 blocks, uses partial tick 1.0 and ignores fluids.
        HitResult hit = player.pick(10, 1.0f, false);
        // A miss still returns a BlockHitResult with type MISS, so the type check is what keeps
        // empty air from counting as a target.
        if (hit instanceof BlockHitResult bhr
                && hit.getType() == HitResult.Type.BLOCK) {
            return bhr.getBlockPos();
        }
        return null;
    }
}
