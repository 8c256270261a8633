// Stand-in for Minecraft's net.minecraft.server.Main, the dedicated server's console (dungeonmod's test host; not the real game).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import net.minecraft.server.level.ServerPlayer;

/**
 * Usage: {@code Main <player> [<player>...]}; the first player is an operator (level 4). Reads lines
 * {@code <player>: <command>} from stdin, prints what each player receives as {@code [<player>] <message>}.
 */
public final class Main {
    private Main() {}

    /**
     * Minecraft's Main starts a dedicated server with its own world folder and console, while this
     * one builds a throwaway temp world, logs in the named players and runs each stdin line as one
     * of them.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: Main <player> [<player>...]");
            System.exit(2);
        }
        MinecraftServer server = MinecraftServer.start(Files.createTempDirectory("dungeonmod-world"), false);
        server.setMessageListener((p, m) -> System.out.println("[" + p.getGameProfile().getName() + "] " + m.replaceAll("§.", "")));
        for (int i = 0; i < args.length; i++) server.login(args[i], i == 0 ? 4 : 0);
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(() -> safely(server::tick), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String text = line.trim();
            if (text.isEmpty()) continue;
            int colon = text.indexOf(':');
            if (colon <= 0) {
                System.out.println("Format attendu : <joueur>: <commande>");
                continue;
            }
            String name = text.substring(0, colon).trim(), command = text.substring(colon + 1).trim();
            thread.submit(() -> safely(() -> {
                ServerPlayer player = server.getPlayerList().getPlayerByName(name);
                if (player == null) System.out.println("Joueur introuvable : " + name);
                else server.runCommand(player, command);
            })).get();
        }
        thread.submit(() -> safely(server::tick)).get();
        thread.shutdownNow();
    }

    private static void safely(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
