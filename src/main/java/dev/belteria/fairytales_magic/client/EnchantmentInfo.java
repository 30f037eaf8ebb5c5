package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.config.FairytaleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Resolves the presentation lookups for one enchantment on the catalog
 * screen: its description text, found under the suffixes
 * {@code .desc → .description → .info} of either the registry key or the
 * description component's key, and its obtain lines, taken from an explicit
 * {@code .obtain} text when one exists or else from the mirrored boss-book
 * source index.
 */
public final class EnchantmentInfo {
    /** Description suffixes probed, in order of preference. */
    private static final String[] DESCRIPTION_SUFFIXES = {".desc", ".description", ".info"};

    /** The translation key of the enchantment's name, falling back to its registry key. */
    public static String nameKey(Holder<Enchantment> holder) {
        // A translatable description supplies its own key, which can differ from the
        // registry-derived one. A literal description falls back to the registry key.
        if (holder.value().description().getContents() instanceof TranslatableContents translatable) {
            return translatable.getKey();
        }
        return registryKey(holder);
    }

    /**
     * The namespaced key built from the registry id
     * ({@code enchantment.modid.name}). Null for holders without a key.
     */
    private static String registryKey(Holder<Enchantment> holder) {
        // For example, id fairytales_magic:evolution gives
        // "enchantment.fairytales_magic.evolution".
        return holder.unwrapKey()
                .map(key -> Util.makeDescriptionId("enchantment", key.location()))
                .orElse(null);
    }

    /** The description component, or null when no translation provides one. */
    public static Component description(Holder<Enchantment> holder) {
        // The registry key is probed first. When nameKey returns that same key, the second probe
        // repeats the lookups and also finds nothing.
        Component found = firstExisting(registryKey(holder));
        return found != null ? found : firstExisting(nameKey(holder));
    }

    /**
     * Returns the first suffix the current language defines. A null base or no matching entry
     * gives null.
     */
    private static Component firstExisting(String base) {
        if (base != null) {
            for (String suffix : DESCRIPTION_SUFFIXES) {
                if (I18n.exists(base + suffix)) {
                    return Component.translatable(base + suffix);
                }
            }
        }
        return null;
    }

    /**
     * The enchantment's source lines — at most one. An explicit {@code .obtain}
     * text wins outright; otherwise a line is only given at tier 3, or at tier 2
     * when the tome cannot reveal it. That line names up to three bosses whose
     * loot carries the book, or reads as unknown when none are known or boss
     * books are disabled.
     */
    public static List<Component> obtainLines(Holder<Enchantment> holder, int tier, boolean revealableByTome) {
        List<Component> lines = new ArrayList<>();
        String obtainKey = explicitObtainKey(holder);
        if (obtainKey != null) {
            lines.add(Component.translatable(obtainKey));
            return lines;
        }
        // Tier 3 always gets a line. Tier 2 gets one only when the tome can't reveal it. Tier 1
        // and any other value get an empty list, as does tier 2 when revealable.
        if (tier != 3 && (tier != 2 || revealableByTome)) {
            return lines;
        }
        // A holder without a key has no index entry, so it falls through to the "unknown" line.
        List<ResourceLocation> bosses = holder.unwrapKey()
                .map(k -> BossBookSourcesClientCache.bossesFor(k.location()))
                .orElse(List.of());
        // Ids not in this client's entity registry are dropped before the limit, so up to three
        // resolvable names remain even when earlier ids are unknown.
        List<Component> names = bosses.stream()
                .map(BuiltInRegistries.ENTITY_TYPE::getOptional)
                .flatMap(Optional::stream)
                .limit(3)
                .map(EntityType::getDescription)
                .toList();
        // The config switch is checked after resolving, so disabling boss books shows "unknown"
        // even when bosses are known.
        if (names.isEmpty() || !FairytaleConfig.BOSS_BOOKS_ENABLED.get()) {
            lines.add(Component.translatable("screen.fairytales_magic.catalog.obtain.unknown"));
        } else {
            lines.add(Component.translatable("screen.fairytales_magic.catalog.obtain.boss",
                    ComponentUtils.formatList(names, Component.literal(", "))));
        }
        return lines;
    }

    private static String explicitObtainKey(Holder<Enchantment> holder) {
        String registry = registryKey(holder);
        String name = nameKey(holder);
        // When both keys match, only one probe runs. When the registry key is null, the array is
        // {null, name} and the null is skipped. The registry key wins when both define ".obtain".
        for (String base : (registry != null && registry.equals(name))
                ? new String[] {registry} : new String[] {registry, name}) {
            if (base != null && I18n.exists(base + ".obtain")) {
                return base + ".obtain";
            }
        }
        return null;
    }

    private EnchantmentInfo() {}
}
