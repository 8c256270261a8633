/*
 * Starts a server in a temporary world with an admin player and, optionally, a client tied to that
 * admin, then gives tests helpers to act as players and to read what they were told or what the
 * client drew. The server-side helpers are instance methods. The client helpers are static and go
 * through Minecraft.getInstance(), so they need a host built with client set to true.
 */
package com.example.dungeonmod;

import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.registry.ModRegistries;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Hôte de test : un serveur (et, au besoin, le client lié à l'admin) par JVM. */
public final class TestHost {
    public final MinecraftServer server;
    public final ServerPlayer admin;

    public TestHost(boolean client) throws Exception {
        server = MinecraftServer.start(Files.createTempDirectory("dungeonmod-world"), client);
        // The admin logs in with permission level 4, while players from join() get level 0.
        admin = server.login("Admin", 4);
        if (client) Minecraft.start(admin);
    }

    public ServerPlayer join(String name) { return server.login(name, 0); }

    public int cmd(ServerPlayer p, String line) { return server.runCommand(p, line); }

    public static String last(ServerPlayer p) {
        List<String> m = p.receivedMessages();
        // Returning an empty string when nothing was received lets callers use contains() and
        // endsWith() without a check.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    public static boolean heard(ServerPlayer p, String fragment) {
        // Searches every message received so far, not only the latest one.
        return p.receivedMessages().stream().anyMatch(s -> s.contains(fragment));
    }

    public void place(Block block, BlockPos pos) { admin.placeBlock(block, pos); }

    /** Dalle de pierre de (0,60,0) à (4,60,4) et zone de donjon (0,60,0)-(4,64,4) liée à un noyau en (10,60,0). */
    public Dungeon dungeon() {
        // Lays a 5 x 5 stone slab on y = 60.
        for (int x = 0; x <= 4; x++) for (int z = 0; z <= 4; z++) place(Blocks.STONE, new BlockPos(x, 60, z));
        BlockPos core = new BlockPos(10, 60, 0);
        place(ModRegistries.DUNGEON_CORE.get(), core);
        ItemStack wand = new ItemStack(ModRegistries.DUNGEON_WAND.get());
        // Shift-use of the wand sets corner 1 and a plain use sets corner 2.
        admin.setShiftKeyDown(true);
        admin.useItemOn(wand, new BlockPos(0, 60, 0));
        admin.setShiftKeyDown(false);
        admin.useItemOn(wand, new BlockPos(4, 64, 4));
        admin.useBlock(core);
        // Button 10 of the core's menu is what creates the dungeon that the last line reads back.
        admin.containerMenu.clickMenuButton(admin, 10);
        admin.closeContainer();
        // Returns the first stored dungeon, which on a fresh host is the only one; with none
        // stored, next() throws.
        return DungeonData.get(server).all().iterator().next();
    }

    // --- client ---

    public static Minecraft mc() { return Minecraft.getInstance(); }

    /**
     * Renders once and joins the drawn strings in drawing order, one per line.
     */
    public static String drawn() {
        GuiGraphics g = mc().render();
        StringBuilder sb = new StringBuilder();
        for (GuiGraphics.DrawnString s : g.strings()) sb.append(s.text()).append('\n');
        return sb.toString();
    }

    public static AbstractWidget widget(String label) {
        // Returns the first child whose message contains label, so when one label is part of
        // another, whichever widget comes first wins.
        for (AbstractWidget w : mc().screen.children()) {
            if (w.getMessage() != null && w.getMessage().getString().contains(label)) return w;
        }
        throw new AssertionError("Pas de widget « " + label + " » dans " + mc().screen);
    }

    public static void click(AbstractWidget w) {
        // Clicks one pixel inside the widget's top-left corner, which lands on the widget whatever
        // its size.
        mc().screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    public static void click(String label) { click(widget(label)); }

    /** Comme l'hôte : la touche (lettres et chiffres : leur code GLFW), puis le caractère. */
    public static void type(AbstractWidget box, String text) {
        // Focuses the box first; every character then goes to charTyped, punctuation and non-ASCII
        // ones included, but only ASCII letters and digits get a key press before it.
        click(box);
        for (char c : text.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) mc().screen.keyPressed(Character.toUpperCase(c), 0, 0);
            mc().screen.charTyped(c, 0);
        }
    }

    /** Nombre de fois que le fragment est dessiné (panneau dessiné deux fois = fond rendu deux fois). */
    public static int drawnTimes(String fragment) {
        // Counts drawn strings, not occurrences, so a string that contains the fragment twice
        // counts once.
        return (int) mc().render().strings().stream().filter(s -> s.text().contains(fragment)).count();
    }
}
