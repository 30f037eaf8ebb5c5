// Stand-in for Minecraft's net.minecraft.util.FastColor.
package net.minecraft.util;

/** Packed colour arithmetic. */
public final class FastColor {
    /** 0xAARRGGBB colours. */
    public static final class ARGB32 {
        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color >> 16 & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color & 0xFF;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        /** Each channel moved {@code delta} of the way from {@code from} to {@code to}. */
        public static int lerp(float delta, int from, int to) {
            return color(Mth.floor(Mth.lerp(delta, alpha(from), alpha(to))), Mth.floor(Mth.lerp(delta, red(from), red(to))),
                    Mth.floor(Mth.lerp(delta, green(from), green(to))), Mth.floor(Mth.lerp(delta, blue(from), blue(to))));
        }

        private ARGB32() {}
    }

    private FastColor() {}
}
