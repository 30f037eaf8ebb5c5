// Stand-in for Minecraft's net.minecraft.util.ExtraCodecs.
package net.minecraft.util;

import com.mojang.serialization.Codec;

/** Bounded number codecs. */
public final class ExtraCodecs {
    /**
     * Out-of-range errors use Codec.intRange's message, not Minecraft's own wording.
     */
    public static final Codec<Integer> NON_NEGATIVE_INT = Codec.intRange(0, Integer.MAX_VALUE);
    public static final Codec<Integer> POSITIVE_INT = Codec.intRange(1, Integer.MAX_VALUE);

    private ExtraCodecs() {}
}
