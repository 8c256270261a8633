// Stand-in for Brigadier's com.mojang.brigadier.exceptions.SimpleCommandExceptionType (dungeonmod's test host; not the real library).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(message, null, -1); }
}
