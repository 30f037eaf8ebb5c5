// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** The client language's translations. */
public final class I18n {
    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }

    /**
     * A bad format string throws here, where the game's I18n returns a format-error text.
     */
    public static String get(String key, Object... args) {
        return String.format(Language.getInstance().getOrDefault(key), args);
    }

    private I18n() {}
}
