/*
 * Combines every registered ItemRule into one answer per question by walking the rules in
 * registration order. The boolean questions return true at the first rule that says yes, so later
 * rules go unasked. Level and tune take the highest of the caller's value and every rule's answer,
 * so a rule can raise them but never lower them. With no rules, the boolean questions give false
 * and the others give back the value passed in.
 */
package dev.belteria.fairytales_magic.api.rule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/** The registered item rules, merged into one answer each. */
public final class ItemRules {
    /**
     * A copy-on-write list lets register run while other threads iterate the rules without error.
     */
    private static final List<ItemRule> RULES = new CopyOnWriteArrayList<>();

    public static void register(ItemRule rule) {
        RULES.add(rule);
    }

    public static boolean allows(ItemStack item, Holder<Enchantment> enchantment) {
        for (ItemRule rule : RULES)
            if (rule.allows(item, enchantment)) return true;
        return false;
    }

    public static boolean denies(ItemStack item, Holder<Enchantment> enchantment) {
        for (ItemRule rule : RULES)
            if (rule.denies(item, enchantment)) return true;
        return false;
    }

    public static boolean reconciles(
            ItemStack item, Holder<Enchantment> first, Holder<Enchantment> second) {
        for (ItemRule rule : RULES)
            if (rule.reconciles(item, first, second)) return true;
        return false;
    }

    public static int level(ItemStack item, ResourceKey<Enchantment> enchantment, int written) {
        int level = written;
        // Each rule gets the original written level, not the running maximum; for example, written
        // 2 with rules answering 1 and 3 gives 3.
        for (ItemRule rule : RULES) level = Math.max(level, rule.level(item, enchantment, written));
        return level;
    }

    public static double tune(ItemStack item, ResourceLocation knob, double standard) {
        double tuned = standard;
        for (ItemRule rule : RULES) tuned = Math.max(tuned, rule.tune(item, knob, standard));
        return tuned;
    }

    public static boolean rolls(ItemStack item, ResourceLocation knob, RandomSource random) {
        for (ItemRule rule : RULES) if (rule.rolls(item, knob, random)) return true;
        return false;
    }

    /**
     * Unlike the queries, this has no early exit: every rule is called in turn.
     */
    public static void afterAnvil(ItemStack input, ItemStack result) {
        for (ItemRule rule : RULES) rule.afterAnvil(input, result);
    }

    private ItemRules() {}
}
