// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.ArgumentCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Map;
import java.util.function.Predicate;

/** A node whose value its {@link ArgumentType} reads; a space or the end must follow. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {

    private static final SimpleCommandExceptionType TRAILING = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command,
            Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        T value = type.parse(reader);
        // In brigadier the dispatcher, not the node, makes this check after each node parses.
        if (reader.canRead() && reader.peek() != ' ') {
            throw TRAILING.createWithContext(reader);
        }
        // Stores the bare value, where brigadier records a ParsedArgument with its range.
        arguments.put(name, value);
        return true;
    }
}
