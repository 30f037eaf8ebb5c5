// Stand-in for Mojang's brigadier com.mojang.brigadier.Message.
package com.mojang.brigadier;

/** A piece of text shown to the user, such as an error message. */
public interface Message {

    /** The plain text of this message. */
    String getString();
}
