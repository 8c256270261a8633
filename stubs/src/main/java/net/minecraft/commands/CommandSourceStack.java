// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (dungeonmod's test host; not the real game).
package net.minecraft.commands;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A command run by a player (the only kind of source in the host). */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public MinecraftServer getServer() { return player.getServer(); }

    @Nullable
    public ServerPlayer getPlayer() { return player; }

    public boolean hasPermission(int level) { return player.hasPermissions(level); }

    /**
     * broadcastToAdmins is ignored here, whereas the game may also tell other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { player.sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { player.sendSystemMessage(message); }
}
