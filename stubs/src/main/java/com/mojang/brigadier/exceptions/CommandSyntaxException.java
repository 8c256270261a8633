// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (dungeonmod's test host; not the real library).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** getMessage(): the message, then where in the input it happened when that is known. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        // No stack trace is ever recorded here; Brigadier records one by default.
        super(message.getString(), null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        int at = Math.min(cursor, input.length());
        return super.getMessage() + " at position " + at + ": " + (at > 10 ? "..." : "")
                + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
