/*
 * Registers the /dungeon command tree with Brigadier and implements each branch as a static
 * handler. Each handler reads its arguments from the CommandContext and checks the caller before
 * acting on shared stores: DungeonData for dungeon definitions and objectives, WandSelection for
 * corner picks, PartyManager for groups, ActiveInstanceManager and InstanceCopyService for
 * instances, and the RewardChestBlockEntity the player is aiming at. Handlers that edit a
 * dungeon's fields or objectives call markDirty on DungeonData after the edit. Every handler
 * returns 1 on success and 0 on failure, and most report through the ok and fail helpers, which
 * add a shared prefix.
 */
package com.example.dungeonmod.command;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstance;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.CopyJob;
import com.example.dungeonmod.instance.InstanceCopyService;
import com.example.dungeonmod.instance.InstanceDimension;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.region.WandSelection;
import com.example.dungeonmod.service.DungeonService;
import com.example.dungeonmod.service.PartyManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/** Commandes d'administration des donjons ({@code /dungeon ...}). */
public final class DungeonCommands {

    /**
     * Permission level passed to hasPermission by the admin handlers; a source below level 2 gets
     * the "admins only" failure instead of running the command.
     */
    private static final int OP = 2;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DungeonCommands() {}

    /**
     * Builds one literal root with all subcommands as children; each executes lambda or method
     * reference returns the int that Brigadier reports as the command result. Argument types do
     * the first validation here: word() and unquoted string() accept only letters, digits and _ -
     * . +, so an entity id containing ':' must be quoted. greedyString() swallows the rest of the
     * line, which is why it is always the last argument. Integer bounds such as count ≥ 1, slot
     * 0–26 and percent 0–100 are rejected by the parser before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("dungeon")
                // --- Wand ---
                .then(Commands.literal("pos1").executes(c -> setPos(c, true)))
                .then(Commands.literal("pos2").executes(c -> setPos(c, false)))
                // --- Gestion des donjons ---
                .then(Commands.literal("list").executes(DungeonCommands::list))
                .then(Commands.literal("reset")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(DungeonCommands::reset)))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(DungeonCommands::delete)))
                // --- Objectif principal (index 0) ---
                .then(Commands.literal("setobjtarget")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("entityId", StringArgumentType.string())
                                        .executes(DungeonCommands::setObjTarget))))
                .then(Commands.literal("setobjcount")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(DungeonCommands::setObjCount))))
                // --- Coffres ---
                .then(Commands.literal("chestchance")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 26))
                                .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                                        .executes(DungeonCommands::chestChance))))
                .then(Commands.literal("chestlock")
                        .then(Commands.argument("locked", BoolArgumentType.bool())
                                .executes(DungeonCommands::chestLock)))
                // --- Métadonnées ---
                .then(Commands.literal("setname")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("newName", StringArgumentType.string())
                                        .executes(DungeonCommands::setName))))
                .then(Commands.literal("setdesc")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("desc", StringArgumentType.greedyString())
                                        .executes(DungeonCommands::setDesc))))
                // --- Objectifs multiples ---
                .then(Commands.literal("objlist")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(DungeonCommands::objList)))
                .then(Commands.literal("objadd")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .then(Commands.argument("desc", StringArgumentType.greedyString())
                                                .executes(DungeonCommands::objAdd)))))
                .then(Commands.literal("objremove")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .executes(DungeonCommands::objRemove))))
                .then(Commands.literal("objdesc")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .then(Commands.argument("desc", StringArgumentType.greedyString())
                                                .executes(DungeonCommands::objDesc)))))
                .then(Commands.literal("objtype")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .executes(DungeonCommands::objType)))))
                .then(Commands.literal("objtarget")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .then(Commands.argument("entityId", StringArgumentType.string())
                                                .executes(DungeonCommands::objTarget)))))
                .then(Commands.literal("objcount")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("objId", StringArgumentType.word())
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                .executes(DungeonCommands::objCount)))))
                .then(Commands.literal("resetcooldown")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("hours", IntegerArgumentType.integer(-1, 8760))
                                        .executes(DungeonCommands::resetCooldown))))
                // --- Groupes (joueurs) ---
                .then(Commands.literal("party")
                        .then(Commands.literal("create").executes(DungeonCommands::partyCreate))
                        .then(Commands.literal("accept").executes(DungeonCommands::partyAccept))
                        .then(Commands.literal("leave").executes(DungeonCommands::partyLeave))
                        .then(Commands.literal("info").executes(DungeonCommands::partyInfo))
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(DungeonCommands::partyInvite))))
                // --- Instances ---
                .then(Commands.literal("instances")
                        .then(Commands.literal("status").executes(DungeonCommands::instancesStatus))
                        .then(Commands.literal("tp").executes(DungeonCommands::instancesTp))
                        .then(Commands.literal("copy")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(DungeonCommands::instancesCopy)))
                        .then(Commands.literal("list").executes(DungeonCommands::instancesList))
                        .then(Commands.literal("closeall").executes(DungeonCommands::instancesCloseAll)))
        );
    }

    /**
     * Reports whether the instance dimension is available, using a null level from
     * InstanceDimension.level as the "not loaded" signal.
     */
    private static int instancesStatus(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        MinecraftServer server = c.getSource().getServer();
        ServerLevel level = InstanceDimension.level(server);
        if (level == null) return fail(c, "§cDimension d'instances NON chargée (datapack manquant ?).");
        ok(c, "§aDimension d'instances chargée : " + InstanceDimension.ID);
        return 1;
    }

    /**
     * Sends the calling player to the instance dimension at its fixed origin. A console or other
     * non-player source is refused.
     */
    private static int instancesTp(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        ServerLevel level = InstanceDimension.level(c.getSource().getServer());
        if (level == null) return fail(c, "§cDimension d'instances non chargée.");
        // The 0.5 offsets put the player in the middle of block (0, 101, 0) rather than on its
        // corner, and the current yaw and pitch are kept.
        p.teleportTo(level, 0.5, 101.0, 0.5, p.getYRot(), p.getXRot());
        ok(c, "§aTéléporté dans la dimension d'instances (0, 101, 0).");
        return 1;
    }

    /**
     * Starts an asynchronous copy of a dungeon's min–max box from its own dimension into the
     * instance dimension and returns right away. The player is moved later by the job's completion
     * callback, not by this method.
     */
    private static int instancesCopy(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        MinecraftServer server = c.getSource().getServer();

        // Lookup is by display name through byName; null means no dungeon matched and ends the
        // command with a failure.
        Dungeon d = DungeonData.get(server).byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");

        // Both levels are checked before the job is built, so CopyJob always receives two non-null
        // levels.
        ServerLevel srcLevel = server.getLevel(d.dimension());
        ServerLevel dstLevel = InstanceDimension.level(server);
        if (srcLevel == null) return fail(c, "Dimension source du donjon introuvable.");
        if (dstLevel == null) return fail(c, "§cDimension d'instances non chargée.");

        // La copie part toujours de l'origine fixe (0, 100, 0) de la dimension d'instances.
        BlockPos dstMin = new BlockPos(0, 100, 0);
        // The job reads its size from d.min() and d.max(); total is captured here so the start
        // message and the completion message report the same block count.
        CopyJob job = new CopyJob(srcLevel, d.min(), d.max(), dstLevel, dstMin);
        long total = job.totalBlocks();

        // Une fois la copie terminée, téléporte automatiquement le joueur dans l'instance.
        BlockPos dstCenter = dstMin.offset(job.sizeX / 2, 1, job.sizeZ / 2);
        // The callback captures p, dstLevel, dstCenter and total. The teleport height uses
        // dstMin.getY() + 2 (102 here), not dstCenter's Y, and the x and z get +0.5 to land
        // mid-block, giving (10.5, 102, 5.5) in the example above.
        job.onComplete = () -> {
            p.teleportTo(dstLevel, dstCenter.getX() + 0.5, dstMin.getY() + 2.0,
                    dstCenter.getZ() + 0.5, p.getYRot(), p.getXRot());
            p.sendSystemMessage(Component.literal(
                    "§a[Donjon] Copie terminée (" + total + " blocs). Vous y êtes téléporté."));
        };

        // After this point the job belongs to InstanceCopyService; when and on which thread
        // onComplete runs is decided there.
        InstanceCopyService.enqueue(job);

        ok(c, "§aCopie de « " + d.name() + " » lancée (" + total + " blocs) vers la dimension d'instances. Patientez…");
        return 1;
    }

    /**
     * Prints one line per entry returned by ActiveInstanceManager.all(), or a single "none" line
     * when the list is empty.
     */
    private static int instancesList(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        MinecraftServer server = c.getSource().getServer();
        List<ActiveInstance> all = ActiveInstanceManager.all();
        if (all.isEmpty()) {
            ok(c, "§7Aucune instance active.");
            return 1;
        }
        ok(c, "§6Instances actives (" + all.size() + ") :");
        for (ActiveInstance ai : all) {
            // A template whose dungeon no longer exists in DungeonData yields null, so the line
            // falls back to the first 8 characters of the template UUID. For a standard UUID
            // string that is the first hex group.
            Dungeon t = DungeonData.get(server).byId(ai.templateDungeonId);
            String name = t != null ? t.name() : ai.templateDungeonId.toString().substring(0, 8);
            // The copying flag adds a "(copie…)" marker while the instance is still being filled,
            // and min gives its lowest corner.
            ok(c, "§7- §f" + name + " §7slot " + ai.slot
                    + (ai.copying ? " §e(copie…)" : "") + " §8@" + ai.min.toShortString());
        }
        return 1;
    }

    /**
     * Closes every active instance and reports how many were closed, using the count that closeAll
     * returns.
     */
    private static int instancesCloseAll(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        // closeAll runs first, so the rescue below sees the world after the instances have been
        // torn down.
        int n = ActiveInstanceManager.closeAll(c.getSource().getServer());
        // Rapatrie les joueurs restés coincés quelque part (même s'il n'y avait aucune instance).
        ActiveInstanceManager.rescueStrandedPlayers(c.getSource().getServer());
        ok(c, "§a" + n + " instance(s) fermée(s) et nettoyée(s).");
        return 1;
    }

    // --- Groupes ---

    private static int partyCreate(CommandContext<CommandSourceStack> c) {
        // Party commands have no OP check, so any player can use them; only non-player sources are
        // refused. PartyManager returns the text that is shown to the player.
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        ok(c, PartyManager.createParty(p));
        return 1;
    }

    private static int partyAccept(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        // Whatever PartyManager.accept returns is shown through ok, so the handler returns 1 even
        // when that text describes a refusal.
        ok(c, PartyManager.accept(p));
        return 1;
    }

    private static int partyLeave(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        // As with accept, PartyManager.leave decides the outcome and its message is always shown
        // as a success.
        ok(c, PartyManager.leave(p));
        return 1;
    }

    private static int partyInfo(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        // Describes the caller's group by UUID, looked up against the player's own server.
        ok(c, "§dGroupe : §r" + PartyManager.describe(p.getServer(), p.getUUID()));
        return 1;
    }

    /**
     * Invites another online player into the caller's group. Selecting yourself is refused before
     * PartyManager is called.
     */
    private static int partyInvite(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return fail(c, "Joueur uniquement.");
        try {
            // getPlayer throws CommandSyntaxException when the selector matches no player, or more
            // than one; the catch turns that into a plain failure message.
            ServerPlayer target = EntityArgument.getPlayer(c, "player");
            // The comparison uses UUIDs, so a selector such as @s that resolves back to the caller
            // is caught as well.
            if (target.getUUID().equals(p.getUUID())) return fail(c, "Vous ne pouvez pas vous inviter vous-même.");
            ok(c, PartyManager.invite(p, target));
            return 1;
        } catch (CommandSyntaxException e) {
            return fail(c, "Joueur introuvable.");
        }
    }

    /**
     * Sets a per-dungeon auto-reset cooldown in hours. The argument range is -1 to 8760, and the
     * sign picks the meaning: a negative value defers to DungeonConfig.AUTO_RESET_COOLDOWN_HOURS,
     * 0 turns auto-reset off, and a positive value is an explicit number of hours.
     */
    private static int resetCooldown(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        var d = dungeonArg(c);
        // dungeonArg has already sent the "not found" message, so the handler only returns 0 here.
        if (d == null) return 0;
        int hours = IntegerArgumentType.getInteger(c, "hours");
        d.setResetCooldownHours(hours);
        DungeonData.get(c.getSource().getServer()).markDirty();
        // The default shown is read from the config at the moment the command runs, so for -1 the
        // message reports the current server value, e.g. "(24h)" if the config holds 24.
        if (hours < 0) ok(c, "Cooldown de reset : §fpar défaut serveur (" + DungeonConfig.AUTO_RESET_COOLDOWN_HOURS.get() + "h)");
        else if (hours == 0) ok(c, "Cooldown de reset : §fdésactivé (pas d'auto-reset)");
        else ok(c, "Cooldown de reset : §f" + hours + "h");
        return 1;
    }

    /**
     * Renames a dungeon. The new name is read with string(), so it may contain spaces when quoted,
     * while the lookup argument is a single word().
     */
    private static int setName(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        d.setName(StringArgumentType.getString(c, "newName"));
        data.markDirty();
        // The message reads the name back from d, so it shows whatever setName actually stored.
        ok(c, "Nom du donjon : " + d.name());
        return 1;
    }

    /**
     * Replaces the description with the greedy rest of the command line, so spaces are kept
     * without quotes.
     */
    private static int setDesc(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        d.setDescription(StringArgumentType.getString(c, "desc"));
        data.markDirty();
        ok(c, "Description : " + d.description());
        return 1;
    }

    // --- Objectifs multiples ---

    private static @Nullable Dungeon dungeonArg(CommandContext<CommandSourceStack> c) {
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) { fail(c, "Donjon introuvable."); return null; }
        return d;
    }

    /**
     * Lists a dungeon's objectives with id, description, summary and a check mark when done() is
     * true. There is no OP check, so any source may run it.
     */
    private static int objList(CommandContext<CommandSourceStack> c) {
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        ok(c, "§6Objectifs de « " + d.name() + " » (" + d.objectives().size() + ") :");
        for (Objective o : d.objectives()) {
            ok(c, "§7- §e" + o.id() + " §7: §f" + o.description() + " §8(" + o.summary()
                    + (o.done() ? " §a✔" : "") + "§8)");
        }
        return 1;
    }

    /**
     * Adds an objective with the given id and description, then reports the values returned on the
     * created Objective object.
     */
    private static int objAdd(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        var o = d.addObjective(StringArgumentType.getString(c, "objId"),
                StringArgumentType.getString(c, "desc"));
        DungeonData.get(c.getSource().getServer()).markDirty();
        ok(c, "Objectif ajouté : §e" + o.id() + " §7(" + o.description() + ")");
        return 1;
    }

    /**
     * The result of removeObjective picks both the message and the return value: true gives
     * "removed" and 1, false gives "not found" and 0.
     */
    private static int objRemove(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        boolean removed = d.removeObjective(StringArgumentType.getString(c, "objId"));
        // markDirty is called whether or not an objective was actually removed.
        DungeonData.get(c.getSource().getServer()).markDirty();
        if (removed) ok(c, "Objectif supprimé."); else fail(c, "Objectif introuvable.");
        return removed ? 1 : 0;
    }

    /**
     * Every per-objective edit below follows the same order: find the dungeon, find the objective
     * by id, change one field, markDirty, then report.
     */
    private static int objDesc(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        Objective o = d.objectiveById(StringArgumentType.getString(c, "objId"));
        if (o == null) return fail(c, "Objectif introuvable.");
        o.setDescription(StringArgumentType.getString(c, "desc"));
        DungeonData.get(c.getSource().getServer()).markDirty();
        ok(c, "Description de « " + o.id() + " » : " + o.description());
        return 1;
    }

    private static int objType(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        Objective o = d.objectiveById(StringArgumentType.getString(c, "objId"));
        if (o == null) return fail(c, "Objectif introuvable.");
        // The input is upper-cased before valueOf, so "kill_boss" becomes KILL_BOSS. Any name that
        // is not an enum constant throws IllegalArgumentException, which ends the command before
        // markDirty runs.
        try {
            o.setType(Objective.Type.valueOf(
                    StringArgumentType.getString(c, "type").toUpperCase()));
        } catch (IllegalArgumentException e) {
            return fail(c, "Type invalide. Utilisez KILL_BOSS, KILL_COUNT ou MANUAL.");
        }
        DungeonData.get(c.getSource().getServer()).markDirty();
        // summary() is shown rather than the raw type, so the reply reflects how the objective
        // describes itself after the change.
        ok(c, "Type de « " + o.id() + " » : " + o.summary());
        return 1;
    }

    /**
     * Sets the target entity id as the raw string given; no check is made here that the id names
     * an existing entity type.
     */
    private static int objTarget(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        Objective o = d.objectiveById(StringArgumentType.getString(c, "objId"));
        if (o == null) return fail(c, "Objectif introuvable.");
        o.setTarget(StringArgumentType.getString(c, "entityId"));
        DungeonData.get(c.getSource().getServer()).markDirty();
        ok(c, "Cible de « " + o.id() + " » : " + o.target());
        return 1;
    }

    /**
     * count is at least 1 because the argument is declared with integer(1), so a zero or negative
     * count never reaches setCount.
     */
    private static int objCount(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        Dungeon d = dungeonArg(c);
        if (d == null) return 0;
        Objective o = d.objectiveById(StringArgumentType.getString(c, "objId"));
        if (o == null) return fail(c, "Objectif introuvable.");
        o.setCount(IntegerArgumentType.getInteger(c, "count"));
        DungeonData.get(c.getSource().getServer()).markDirty();
        ok(c, "Nombre à tuer pour « " + o.id() + " » : " + o.count());
        return 1;
    }

    /**
     * Records the player's current block position as corner 1 or corner 2 of their wand selection,
     * keyed by UUID.
     */
    private static int setPos(CommandContext<CommandSourceStack> c, boolean first) {
        ServerPlayer p = c.getSource().getPlayer();
        // A non-player source returns 0 with no message, and it is rejected before the permission
        // check.
        if (p == null) return 0;
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        // blockPosition() is the block the player's feet are in, so the corner is where the player
        // stands, not the block they are looking at.
        BlockPos pos = p.blockPosition();
        if (first) WandSelection.setPos1(p.getUUID(), pos);
        else WandSelection.setPos2(p.getUUID(), pos);
        ok(c, "Coin " + (first ? "1" : "2") + " : " + pos.toShortString());
        return 1;
    }

    /**
     * Prints every dungeon with its status text from DungeonService and the number of reward
     * chests. An empty store is reported as a failure, so the command returns 0 in that case.
     */
    private static int list(CommandContext<CommandSourceStack> c) {
        DungeonData data = DungeonData.get(c.getSource().getServer());
        if (data.all().isEmpty()) return fail(c, "Aucun donjon.");
        ok(c, "§6Donjons (" + data.all().size() + ") :");
        for (Dungeon d : data.all()) {
            ok(c, "§7- §f" + d.name() + " §7[" + DungeonService.statusText(d) + "] coffres=" + d.rewardChests().size());
        }
        return 1;
    }

    /**
     * Resets only the live instances built from this dungeon, matched by its id; the dungeon's own
     * data is not changed, so markDirty is not called.
     */
    private static int reset(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        // Réinitialise toutes les instances actives de ce donjon.
        int n = ActiveInstanceManager.resetTemplateInstances(c.getSource().getServer(), d.id());
        ok(c, n > 0 ? n + " instance(s) réinitialisée(s)." : "Aucune instance active.");
        return 1;
    }

    /**
     * Deletes a dungeon in a fixed order. Instances built from it are handled first, while the
     * dungeon is still in DungeonData, and only then is its entry removed.
     */
    private static int delete(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        MinecraftServer server = c.getSource().getServer();
        DungeonData data = DungeonData.get(server);
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        // The id and name are copied before data.remove, so the final message and the instance
        // handling do not depend on d after removal.
        UUID id = d.id();
        String name = d.name();
        // 1) Traite les instances actives issues de ce donjon.
        ActiveInstanceManager.onTemplateDeleted(server, id);
        // 2) Supprime le donjon des données persistées.
        data.remove(id);
        ok(c, "Donjon « " + name + " » supprimé.");
        return 1;
    }

    /**
     * Shortcut that edits the first objective. If the dungeon has none, a "principal" objective is
     * created first, so get(0) cannot fail. Example: on a dungeon with no objectives,
     * "setobjtarget crypt \"minecraft:zombie\"" creates "principal" and sets its target.
     */
    private static int setObjTarget(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        if (d.objectives().isEmpty()) d.addObjective("principal", "Objectif principal");
        var o = d.objectives().get(0);
        o.setTarget(StringArgumentType.getString(c, "entityId"));
        data.markDirty();
        ok(c, "Cible d'objectif « " + o.id() + " » : " + o.target());
        return 1;
    }

    /**
     * Same rule as setObjTarget: index 0 is the main objective, created on demand when the list is
     * empty. When objectives already exist, whichever one sits at index 0 is edited, whatever its
     * id.
     */
    private static int setObjCount(CommandContext<CommandSourceStack> c) {
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        DungeonData data = DungeonData.get(c.getSource().getServer());
        Dungeon d = data.byName(StringArgumentType.getString(c, "name"));
        if (d == null) return fail(c, "Donjon introuvable.");
        if (d.objectives().isEmpty()) d.addObjective("principal", "Objectif principal");
        var o = d.objectives().get(0);
        o.setCount(IntegerArgumentType.getInteger(c, "count"));
        data.markDirty();
        ok(c, "Nombre à tuer « " + o.id() + " » : " + o.count());
        return 1;
    }

    /**
     * Sets the drop chance for one slot of the reward chest under the player's crosshair. The slot
     * range 0–26 and the percent range 0–100 are already enforced by the argument types.
     */
    private static int chestChance(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return 0;
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        int slot = IntegerArgumentType.getInteger(c, "slot");
        int percent = IntegerArgumentType.getInteger(c, "percent");
        // The ray reaches 10 blocks and ignores fluids, with partial tick 1.0. A ray that hits
        // nothing can still come back as a BlockHitResult, so the type is also checked against
        // BLOCK.
        HitResult hit = p.pick(10.0, 1.0f, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            return fail(c, "Visez un Coffre de Récompense.");
        }
        // The block entity is read from the player's own level at the hit position; any other
        // block, or an empty position, fails the pattern match.
        if (!(p.level().getBlockEntity(bhr.getBlockPos()) instanceof RewardChestBlockEntity be)) {
            return fail(c, "Le bloc visé n'est pas un Coffre de Récompense.");
        }
        be.setDropChance(slot, percent);
        ok(c, "Slot " + slot + " : " + percent + "% de chance de drop.");
        return 1;
    }

    /**
     * Marks the targeted reward chest as locked or unlocked by the objective, using the same
     * 10-block ray and block-entity checks as chestChance.
     */
    private static int chestLock(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        if (p == null) return 0;
        if (!c.getSource().hasPermission(OP)) return fail(c, "Réservé aux admins.");
        boolean locked = BoolArgumentType.getBool(c, "locked");
        HitResult hit = p.pick(10.0, 1.0f, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            return fail(c, "Visez un Coffre de Récompense.");
        }
        if (!(p.level().getBlockEntity(bhr.getBlockPos()) instanceof RewardChestBlockEntity be)) {
            return fail(c, "Le bloc visé n'est pas un Coffre de Récompense.");
        }
        be.setLockedByObjective(locked);
        ok(c, "Coffre " + (locked ? "VERROUILLÉ par l'objectif." : "LIBRE (non lié à l'objectif)."));
        return 1;
    }

    /**
     * sendSuccess takes a supplier, so the message is only built when it is sent. The false flag
     * keeps it from being broadcast to other operators.
     */
    private static void ok(CommandContext<CommandSourceStack> c, String s) {
        c.getSource().sendSuccess(() -> Component.literal("§a[Donjon] " + s), false);
    }

    /**
     * Always returns 0, so a handler can fail and end in one statement with return fail(c, ...).
     */
    private static int fail(CommandContext<CommandSourceStack> c, String s) {
        c.getSource().sendFailure(Component.literal("§c[Donjon] " + s));
        return 0;
    }
}
