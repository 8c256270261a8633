/*
 * Sends players into a dungeon instance through the core's menu and checks each way back out: the
 * exit block, an admin reset, and a logout followed by closeall. Each way out must restore the
 * game mode the player had before launch. The steps share one TestHost and run in order, each
 * starting from the state the previous step left. The last part checks that a logout cancels only
 * the leaving player's own pending party invite.
 */
package com.example.dungeonmod.instance;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHost;
import com.example.dungeonmod.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Bloc de sortie, mode aventure en instance, connexion / déconnexion. */
class ExitAndGameModeTest {
    /**
     * One block above the core at (10,60,0) that launch clicks; atCore expects returning players
     * to stand here.
     */
    static final BlockPos CORE_TOP = new BlockPos(10, 61, 0);

    /**
     * Starts from (20,61,20) in the overworld so every launch begins outside the instance; button
     * 0 starts the run, and one tick is enough for the small test dungeon to be copied before
     * arrival is asserted.
     */
    static void launch(ServerPlayer p, GameType mode) {
        p.teleportTo(p.getServer().overworld(), 20, 61, 20, 0, 0);
        // Set before launching because this is the mode the exit paths must give back after the
        // instance has forced ADVENTURE.
        p.setGameMode(mode);
        p.useBlock(new BlockPos(10, 60, 0));
        p.containerMenu.clickMenuButton(p, 0);
        p.closeContainer();
        p.getServer().tick(1);
        assertEquals(InstanceDimension.LEVEL_KEY, p.level().dimension());
        assertEquals(GameType.ADVENTURE, p.gameMode.getGameModeForPlayer());
    }

    static void atCore(ServerPlayer p, GameType mode) {
        assertEquals(Level.OVERWORLD, p.level().dimension());
        assertEquals(CORE_TOP, p.blockPosition());
        assertEquals(mode, p.gameMode.getGameModeForPlayer());
    }

    @Test
    void exitBlockGameModeAndLogin() throws Exception {
        TestHost h = new TestHost(false);
        var d = h.dungeon();
        // This exit lies inside the dungeon zone, so the instance copy holds one four blocks
        // higher, at (4,65,4); the exit at (20,60,20) is outside every zone.
        h.place(ModRegistries.DUNGEON_EXIT.get(), new BlockPos(4, 61, 4));
        h.place(ModRegistries.DUNGEON_EXIT.get(), new BlockPos(20, 60, 20));
        ServerPlayer alice = h.join("Alice"), bob = h.join("Bob");

        // Sortie dans l'instance (copiée en (4,65,4)) : noyau du modèle, survie rendue.
        launch(alice, GameType.SURVIVAL);
        alice.useBlock(new BlockPos(4, 65, 4));
        assertTrue(TestHost.last(alice).contains("Vous quittez votre instance de « " + d.name()));
        atCore(alice, GameType.SURVIVAL);
        // One more tick checks that the restored mode still holds after the server runs again.
        h.server.tick(1);
        assertEquals(GameType.SURVIVAL, alice.gameMode.getGameModeForPlayer());

        // Sortie dans la zone du donjon, puis hors de toute zone.
        alice.teleportTo(h.server.overworld(), 2, 61, 2, 0, 0);
        alice.useBlock(new BlockPos(4, 61, 4));
        assertTrue(TestHost.last(alice).contains("Vous quittez « " + d.name()));
        atCore(alice, GameType.SURVIVAL);
        // An exit outside every zone answers with this fixed warning.
        alice.useBlock(new BlockPos(20, 60, 20));
        assertEquals("§e[Donjon] Cette sortie n'est dans aucune zone de donjon.", TestHost.last(alice));

        // Fermeture de l'instance : survie rendue.
        launch(alice, GameType.SURVIVAL);
        h.cmd(h.admin, "/dungeon reset " + d.name());
        atCore(alice, GameType.SURVIVAL);

        // Créatif : rendu à la déconnexion dans l'instance ; reconnecté après sa fermeture → spawn, créatif.
        launch(bob, GameType.CREATIVE);
        // Logging out while inside gives CREATIVE back at once, before any instance is closed.
        h.server.logout(bob);
        assertEquals(GameType.CREATIVE, bob.gameMode.getGameModeForPlayer());
        h.cmd(h.admin, "/dungeon instances closeall");
        // login hands back a new player object; the instance was closed in the meantime, so Bob
        // reappears at the spawn (0,65,0), not on the core.
        bob = h.server.login("Bob", 0);
        assertEquals(Level.OVERWORLD, bob.level().dimension());
        assertEquals(new BlockPos(0, 65, 0), bob.blockPosition());
        assertEquals(GameType.CREATIVE, bob.gameMode.getGameModeForPlayer());

        // Une invitation en attente tombe à la déconnexion de l'invité, pas celle d'un autre.
        h.cmd(alice, "/dungeon party invite Bob");
        h.cmd(h.admin, "/dungeon party create");
        ServerPlayer carl = h.join("Carl");
        h.cmd(h.admin, "/dungeon party invite Carl");
        h.server.logout(carl);
        h.cmd(bob, "/dungeon party accept");
        assertTrue(TestHost.last(bob).contains("Vous avez rejoint le groupe"));
        carl = h.server.login("Carl", 0);
        h.cmd(carl, "/dungeon party accept");
        assertTrue(TestHost.last(carl).contains("Aucune invitation en attente"));
    }
}
