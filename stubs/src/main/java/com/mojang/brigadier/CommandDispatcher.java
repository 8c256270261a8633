// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (dungeonmod's test host; not the real library).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder itself, where Brigadier builds and returns a LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(root, new StringReader(input), new LinkedHashMap<>(), source);
    }

    /** Walks the tree: the literal naming the next word, else the first argument whose parse succeeds. */
    private int execute(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> args, S source)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw reader.error("Unknown or incomplete command");
            return node.getCommand().run(new CommandContext<>(source, args));
        }
        if (node != root) {
            if (!reader.canRead(2)) throw reader.error("Incorrect argument for command");
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", 2)[0];
        List<ArgumentBuilder<S, ?>> candidates = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments())
            if (child instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word)) candidates.add(child);
        if (candidates.isEmpty())
            for (ArgumentBuilder<S, ?> child : node.getArguments()) if (child instanceof RequiredArgumentBuilder) candidates.add(child);
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> next = new LinkedHashMap<>(args);
            try {
                if (child instanceof RequiredArgumentBuilder<?, ?> r) next.put(r.getName(), r.getType().parse(reader));
                else reader.setCursor(start + word.length());
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            // Commits to the first child that parses; a failure further down is thrown rather than
            // retried on the other candidates, as Brigadier's comparison of full parses would do.
            return execute(child, reader, next, source);
        }
        reader.setCursor(start);
        if (errors.size() == 1) throw errors.get(0);
        throw reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
