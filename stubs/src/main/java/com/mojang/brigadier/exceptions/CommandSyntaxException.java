// Stand-in for Mojang's brigadier com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A failure to parse or run a command, with where in the input it happened if known. */
public class CommandSyntaxException extends Exception {

    /** How many characters before the cursor the message quotes. */
    private static final int CONTEXT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message text, then " at position N: ...text<--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int end = Math.min(cursor, input.length());
        int from = Math.max(0, end - CONTEXT);
        return text + " at position " + cursor + ": " + (from > 0 ? "..." : "")
                + input.substring(from, end) + "<--[HERE]";
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
