// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.RootCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/** The nameless top of a command tree; every source may use it. */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    /** The root takes no word of its own. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        return false;
    }
}
