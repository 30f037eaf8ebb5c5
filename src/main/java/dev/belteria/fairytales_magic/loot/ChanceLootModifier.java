package dev.belteria.fairytales_magic.loot;

import dev.belteria.fairytales_magic.config.FairytaleConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * The shared shape of the pack's extra loot: does nothing unless compat for the loot table's namespace
 * is enabled, then rolls {@code chance} with the loot context's random. {@link #enabled()} lets a
 * modifier gate itself on more than that compat check without reimplementing the roll.
 *
 * @see AddEnchantedBookLootModifier
 */
public abstract class ChanceLootModifier extends LootModifier {
    protected final float chance;

    protected ChanceLootModifier(LootItemCondition[] conditions, float chance) {
        super(conditions);
        this.chance = chance;
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Keyed on the namespace of the loot table being rolled, not the modifier's own.
        if (!FairytaleConfig.compatEnabled(context.getQueriedLootTableId().getNamespace()))
            return generatedLoot;
        // Checked before the roll, so a disabled modifier consumes no randomness.
        if (!enabled())
            return generatedLoot;

        // Passes when the roll is at or below chance; 1.0 always passes.
        if (context.getRandom().nextFloat() > chance)
            return generatedLoot;

        return add(generatedLoot, context);
    }

    /** Whether the modifier should run at all; checked after the compat check, before the roll. */
    protected boolean enabled() {
        return true;
    }

    /**
     * Called only after all gates and the roll pass; returns the list to hand on.
     */
    protected abstract ObjectArrayList<ItemStack> add(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
