// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence.
package net.minecraft.util;

/** One laid-out line of text. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    /** The line's plain text. */
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
