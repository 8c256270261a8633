/*
 * Drives the /dungeon admin subcommands as the admin player and checks the exact chat reply to
 * each, then the resulting Dungeon and reward chest state. run sends a command and returns the
 * player's latest message. says compares that message with an expected text under a green or red
 * prefix. lookAt aims the admin down at a block for the chest commands. The single test goes in
 * order through renaming, objectives, reset cooldown, chest settings, unknown-dungeon and parser
 * errors, and finally non-admin refusals, which must leave the edits in place.
 */
package com.example.dungeonmod;

import static com.example.dungeonmod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Commandes d'administration /dungeon. */
class AdminCommandsTest {
    TestHost h;

    /**
     * The reply is read through last(p) after the command runs, so only the final message of a
     * multi-line answer is returned.
     */
    String run(ServerPlayer p, String args) {
        h.cmd(p, "/dungeon " + args);
        return last(p);
    }

    /** Message reçu par l'admin (« ! » : en rouge). */
    void says(String args, String said) {
        // A leading "!" selects the red prefix and replaceFirst strips it once; for example
        // "!Aucun donjon." is expected as "§c[Donjon] Aucun donjon.".
        String pre = said.startsWith("!") ? "§c[Donjon] " : "§a[Donjon] ";
        // The command text is the assertion message, so a failure names the subcommand that
        // replied wrongly.
        assertEquals(pre + said.replaceFirst("^!", ""), run(h.admin, args), args);
    }

    /** L'admin visant (x, 61, z) d'en haut. */
    void lookAt(int x, int z) { h.admin.teleportTo(h.admin.serverLevel(), x + 0.5, 62, z + 0.5, 0, 90); }

    @Test
    void adminCommandsEditTheDungeon() throws Exception {
        h = new TestHost(false);
        ServerPlayer bob = h.join("Bob");
        // Checked before h.dungeon() creates the first dungeon, so the empty-list reply comes
        // first.
        says("list", "!Aucun donjon.");
        Dungeon d = h.dungeon();
        // says only sees the last line, so the "Donjons (1)" header printed before it is checked
        // with heard.
        says("list", "§7- §f" + d.name() + " §7[Disponible] coffres=0");
        assertTrue(heard(h.admin, "§a[Donjon] §6Donjons (1) :"));

        // Nom entre guillemets ; ensuite le nom se retrouve sans tenir compte de la casse.
        says("setname " + d.name() + " \"Crypte\"", "Nom du donjon : Crypte");
        says("setdesc crypte Une crypte hantée", "Description : Une crypte hantée");
        says("setobjtarget crypte \"minecraft:zombie\"", "Cible d'objectif « principal » : minecraft:zombie");
        says("setobjcount crypte 5", "Nombre à tuer « principal » : 5");
        // setobjtarget and setobjcount edit the first objective, the one the replies call
        // "principal".
        assertEquals("Une crypte hantée 5", d.description() + " " + d.objectives().get(0).count());

        // Objectifs multiples : id rendu unique, description, type, cible, nombre, retrait.
        says("objadd crypte boss Tuer le roi", "Objectif ajouté : §eboss §7(Tuer le roi)");
        // A repeated id "boss" is renamed to "boss2" instead of replacing the first one.
        says("objadd crypte boss Bis", "Objectif ajouté : §eboss2 §7(Bis)");
        says("objdesc crypte boss2 Garde", "Description de « boss2 » : Garde");
        // After the type change the reply shows the objective as 1x wither, since no target or
        // count has been set for it yet.
        says("objtype crypte boss kill_count", "Type de « boss » : Tuer 1x wither");
        says("objtype crypte boss foo", "!Type invalide. Utilisez KILL_BOSS, KILL_COUNT ou MANUAL.");
        // "BOSS" in capitals still finds "boss", so objective ids are matched without case as
        // well.
        says("objtarget crypte BOSS \"minecraft:skeleton\"", "Cible de « boss » : minecraft:skeleton");
        says("objcount crypte boss 3", "Nombre à tuer pour « boss » : 3");
        says("objremove crypte boss2", "Objectif supprimé.");
        // With boss2 removed and "x" never created, every per-objective command must give the same
        // not-found reply.
        for (String c : new String[] {"objremove crypte boss2", "objdesc crypte x y", "objtype crypte x manual",
                "objtarget crypte x y", "objcount crypte x 2"})
            says(c, "!Objectif introuvable.");
        // The listing ends with "boss"; the "principal" line printed before it is checked through
        // heard.
        says("objlist crypte", "§7- §eboss §7: §fTuer le roi §8(Tuer 3x skeleton§8)");
        assertTrue(heard(h.admin, "§7- §eprincipal §7: §fObjectif principal §8(Tuer le boss (zombie)§8)"));

        // Cooldown : heures, désactivé, défaut serveur.
        says("resetcooldown crypte 12", "Cooldown de reset : §f12h");
        says("resetcooldown crypte 0", "Cooldown de reset : §fdésactivé (pas d'auto-reset)");
        // The expected text is built from the config value, so the test keeps passing if the
        // server default changes.
        says("resetcooldown crypte -1", "Cooldown de reset : §fpar défaut serveur ("
                + DungeonConfig.AUTO_RESET_COOLDOWN_HOURS.get() + "h)");
        // The stored value stays -1; the server default is only shown, not written into the
        // dungeon.
        assertEquals(-1, d.resetCooldownHours());

        // Coffre visé : chance de drop et verrou ; un autre bloc ou rien de visé est refusé.
        BlockPos chest = new BlockPos(2, 61, 2);
        h.place(ModRegistries.REWARD_CHEST.get(), chest);
        RewardChestBlockEntity be = (RewardChestBlockEntity) h.server.overworld().getBlockEntity(chest);
        lookAt(2, 2);
        // Slot 4 set to 50 reads back as 50.0 from getDropChance(4) below.
        says("chestchance 4 50", "Slot 4 : 50% de chance de drop.");
        says("chestlock false", "Coffre LIBRE (non lié à l'objectif).");
        assertEquals("50.0 false", be.getDropChance(4) + " " + be.isLockedByObjective());
        // Each chest command is tried once on a block that is not a reward chest at (0, 0) and
        // once on empty air at (30, 30), which give two different errors.
        for (String c : new String[] {"chestchance 1 1", "chestlock true"}) {
            lookAt(0, 0);
            says(c, "!Le bloc visé n'est pas un Coffre de Récompense.");
            lookAt(30, 30);
            says(c, "!Visez un Coffre de Récompense.");
        }

        // Donjon inconnu, syntaxe fausse, non-admin.
        for (String c : new String[] {"setname nope X", "setdesc nope x", "setobjtarget nope x", "setobjcount nope 2",
                "objlist nope", "resetcooldown nope 1"})
            says(c, "!Donjon introuvable.");
        // Zero fails in the argument parser before the command body runs, so the reply carries the
        // parser's message and no [Donjon] prefix.
        assertTrue(run(h.admin, "setobjcount crypte 0").startsWith("§cInteger must not be less than 1"));
        assertTrue(run(h.admin, "objadd crypte boss").startsWith("§cUnknown or incomplete command"));
        // Bob is not an admin, so every editing command, chest ones included, must answer with the
        // same refusal.
        for (String c : new String[] {"setname crypte X", "setdesc crypte x", "setobjtarget crypte x", "setobjcount crypte 2",
                "objadd crypte o d", "objremove crypte boss", "objdesc crypte boss x", "objtype crypte boss manual",
                "objtarget crypte boss x", "objcount crypte boss 2", "resetcooldown crypte 1", "chestchance 1 1", "chestlock true"})
            assertEquals("§c[Donjon] Réservé aux admins.", run(bob, c), c);
        // Two objectives remain, "principal" and "boss", and the name is still Crypte, so no
        // refused or failing command changed the dungeon.
        assertEquals("Crypte 2", d.name() + " " + d.objectives().size());
    }
}
