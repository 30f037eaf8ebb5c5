// Stand-in for Mojang's brigadier com.mojang.brigadier.Command.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The action run when a command line ends at a node; returns the command's result. */
@FunctionalInterface
public interface Command<S> {

    /** The usual result of a command that succeeded. */
    int SINGLE_SUCCESS = 1;

    int run(CommandContext<S> context) throws CommandSyntaxException;
}
