// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.EnchantmentNames.
package net.minecraft.client.gui.screens.inventory;

import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;

/** The enchanting table's mock names: three or four words drawn from a seeded random. */
public final class EnchantmentNames {
    private static final EnchantmentNames INSTANCE = new EnchantmentNames();
    private static final String[] WORDS = ("arcane rune glyph ember frost gale stone tide bloom shade light dark "
            + "sigil ward bind weave spark hollow deep bright").split(" ");

    private final Random random = new Random();

    public static EnchantmentNames getInstance() {
        return INSTANCE;
    }

    public void initSeed(long seed) {
        random.setSeed(seed);
    }

    /** The next name, cut to {@code maxWidth}. */
    public FormattedText getRandomName(Font font, int maxWidth) {
        StringBuilder name = new StringBuilder();
        int words = 3 + random.nextInt(2);
        for (int i = 0; i < words; i++) {
            if (i > 0) {
                name.append(' ');
            }
            name.append(WORDS[random.nextInt(WORDS.length)]);
        }
        return font.substrByWidth(FormattedText.of(name.toString()), maxWidth);
    }

    private EnchantmentNames() {}
}
