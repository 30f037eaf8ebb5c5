// Stand-in for Mojang's brigadier com.mojang.brigadier.LiteralMessage.
package com.mojang.brigadier;

/** A message over a fixed string. */
public class LiteralMessage implements Message {

    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
