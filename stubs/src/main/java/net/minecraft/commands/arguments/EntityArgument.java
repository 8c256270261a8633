// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (dungeonmod's test host; not the real game).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A single player, named by a word (no selectors). */
public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(() -> "No player was found");

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayerByName(ctx.getArgument(name, String.class));
        if (p == null) throw NO_PLAYERS_FOUND.create();
        return p;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Expected a player name");
        return name;
    }
}
