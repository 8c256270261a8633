// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (dungeonmod's test host; not the real game).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

/** The online players, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /**
     * A read-only view here, where the game returns its own list.
     */
    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void add(ServerPlayer player) { players.add(player); }

    public void remove(ServerPlayer player) { players.remove(player); }
}
