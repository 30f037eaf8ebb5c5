// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentInstance.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedEntry;

/** An enchantment at a level, weighted by the enchantment's weight. */
public class EnchantmentInstance extends WeightedEntry.IntrusiveBase {
    public final Holder<Enchantment> enchantment;
    public final int level;

    public EnchantmentInstance(Holder<Enchantment> enchantment, int level) {
        super(enchantment.value().getWeight());
        this.enchantment = enchantment;
        this.level = level;
    }

    @Override
    public String toString() {
        return enchantment.getRegisteredName() + " " + level;
    }
}
