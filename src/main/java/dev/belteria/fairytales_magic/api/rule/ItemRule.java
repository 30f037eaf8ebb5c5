package dev.belteria.fairytales_magic.api.rule;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Per-item hooks into the enchanting rules. Registered rules are merged by {@link ItemRules}:
 * any rule that allows, denies, reconciles or rolls counts, and levels and knobs take the
 * highest answer.
 */
public interface ItemRule {

    /** This item may take {@code enchantment}. */
    default boolean allows(ItemStack item, Holder<Enchantment> enchantment) { return false; }

    /** This item must not take {@code enchantment}. */
    default boolean denies(ItemStack item, Holder<Enchantment> enchantment) { return false; }

    /** Whether these two enchantments may sit together on this item. */
    default boolean reconciles(
            ItemStack item, Holder<Enchantment> first, Holder<Enchantment> second) {
        // ItemRules passes the pair in the caller's order and never retries with it swapped, so a
        // rule must answer for both orders itself.
        return false;
    }

    /** The level mechanics should act at, given the {@code written} level. */
    default int level(ItemStack item, ResourceKey<Enchantment> enchantment, int written) {
        // Returning written changes nothing, because ItemRules keeps the highest answer. An answer
        // below written can never lower the level.
        return written;
    }

    /** A tunable knob's value — {@link Knobs}. */
    default double tune(ItemStack item, ResourceLocation knob, double standard) { return standard; }

    /** A chance gate for a {@link Knobs} knob. */
    default boolean rolls(ItemStack item, ResourceLocation knob, RandomSource random) { return false; }

    /** Called after an anvil forms {@code result} from {@code input}. */
    default void afterAnvil(ItemStack input, ItemStack result) {}
}
