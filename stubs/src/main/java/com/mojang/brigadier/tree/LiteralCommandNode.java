// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.Map;
import java.util.function.Predicate;

/** A node matching one fixed word, followed by a space or the end of the line. */
public class LiteralCommandNode<S> extends CommandNode<S> {

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String line = reader.getString();
        int end = reader.getCursor() + literal.length();
        if (!line.startsWith(literal, reader.getCursor())
                || (end < line.length() && line.charAt(end) != ' ')) {
            return false;
        }
        reader.setCursor(end);
        return true;
    }
}
