package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.config.FairytaleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Our replacement for the vanilla enchanting math, over our own availability rules. */
public final class FairytaleEnchantmentHelper {
	/**
	 * Returns 0 when the item has no enchantment value, otherwise at least 1. Example: base 10 and
	 * cost 15 gives 15 + 1 + two rolls of 0..2, so 16..20 before the bonus.
	 */
	public static int rollStrength(RandomSource rand, ItemStack toEnchant, int cost) {
		int base = toEnchant.getEnchantmentValue();
		if (base <= 0) {
			return 0;
		}
		cost += 1 + rand.nextInt(base / 4 + 1) + rand.nextInt(base / 4 + 1);
		// Two uniform draws summed give a spread centred on zero, so the bonus lies between -15%
		// and +15%.
		float bonus = (rand.nextFloat() + rand.nextFloat() - 1.0F) * 0.15F;
		return Mth.clamp(Math.round(cost + cost * bonus), 1, Integer.MAX_VALUE);
	}

	/** Our replacement for {@link net.minecraft.world.item.enchantment.EnchantmentHelper#selectEnchantment}:
	 *  same weighted picks and level halving, over our availability rules. */
	public static List<EnchantmentInstance> selectEnchantment(RandomSource rand, ItemStack itemStack, int enchantmentCost,
			List<Holder<Enchantment>> offerPool, ToIntFunction<Holder<Enchantment>> maxLevels) {
		List<EnchantmentInstance> chosen = new ArrayList<>();
		// The incoming cost is replaced by the rolled strength, which also drives the
		// chance of extra picks.
		enchantmentCost = rollStrength(rand, itemStack, enchantmentCost);
		if (enchantmentCost == 0) {
			return chosen;
		}
		List<EnchantmentInstance> candidates = getAvailableEnchantmentResults(enchantmentCost, itemStack, offerPool, maxLevels);
		if (candidates.isEmpty()) {
			return chosen;
		}
		WeightedRandom.getRandomItem(rand, candidates).ifPresent(chosen::add);

		// Each pass has a (cost + 1) / 50 chance of another pick, so cost 30 gives 31/50; halving
		// the cost after each pick makes further picks rarer.
		while (rand.nextInt(50) <= enchantmentCost) {
			if (!chosen.isEmpty()) {
				// Only the latest pick needs checking, because earlier picks already filtered the
				// list on their own passes.
				EnchantmentHelper.filterCompatibleEnchantments(candidates, chosen.get(chosen.size() - 1));
				filterGroupLimited(candidates, itemStack, chosen);
			}

			if (candidates.isEmpty()) {
				break;
			}
			WeightedRandom.getRandomItem(rand, candidates).ifPresent(chosen::add);
			enchantmentCost /= 2;
		}

		return chosen;
	}

	/** Keeps later picks inside the #fairytales_magic:limited_group/* limits, counting the item's
	 *  own enchantments and everything already chosen. */
	private static void filterGroupLimited(List<EnchantmentInstance> candidates, ItemStack itemStack, List<EnchantmentInstance> chosen) {
		// Duplicates here are harmless, since wouldExceed counts distinct holders.
		List<Holder<Enchantment>> present = new ArrayList<>(itemStack.getTagEnchantments().keySet());
		chosen.forEach(i -> present.add(i.enchantment));
		candidates.removeIf(i -> LimitedEnchantmentGroups.wouldExceed(present, i.enchantment));
	}

	/** Our replacement for {@link net.minecraft.world.item.enchantment.EnchantmentHelper#getAvailableEnchantmentResults}:
	 *  same level ladder, over our rules. {@code maxLevels} caps the level offered for each entry. */
	public static List<EnchantmentInstance> getAvailableEnchantmentResults(int level, ItemStack stack,
			List<Holder<Enchantment>> offerPool, ToIntFunction<Holder<Enchantment>> maxLevels) {
		List<EnchantmentInstance> results = new ArrayList<>();
		ItemEnchantments current = stack.getTagEnchantments();
		for (Holder<Enchantment> holder : offerPool) {
			if (!offers(stack, holder) || !compatibleWithExisting(stack, current, holder)) {
				continue;
			}
			Enchantment ench = holder.value();
			int maxAllowed = maxLevels.applyAsInt(holder);
			int existing = current.getLevel(holder);
			// Never offers a level at or below the one the stack already has, nor below the
			// enchantment's minimum.
			int lowest = Math.max(ench.getMinLevel() - 1, existing);
			// Walks down from the capped max and takes the first level whose min cost the power
			// meets, so each enchantment yields at most one entry.
			for (int possibleLevel = Math.min(ench.getMaxLevel(), maxAllowed); possibleLevel > lowest; possibleLevel--) {
				if (level >= ench.getMinCost(possibleLevel)) {
					results.add(new EnchantmentInstance(holder, possibleLevel));
					break;
				}
			}
		}
		return results;
	}

	/** Whether the enchantment is offered on this stack: as its primary item, or allowed by an item rule. */
	private static boolean offers(ItemStack stack, Holder<Enchantment> holder) {
		return stack.isPrimaryItemFor(holder) || ItemRules.allows(stack, holder);
	}

	/** {@link Enchantment#areCompatible} plus item-rule reconciliation, without a stack. */
	public static boolean compatibleWithExisting(ItemEnchantments current, Holder<Enchantment> candidate) {
		return compatibleWithExisting(ItemStack.EMPTY, current, candidate);
	}

	/** The stack-aware version. */
	public static boolean compatibleWithExisting(ItemStack stack, ItemEnchantments current,
			Holder<Enchantment> candidate) {
		for (Holder<Enchantment> existing : current.keySet()) {
			// The candidate itself is skipped, so upgrading an enchantment already on the stack is
			// not blocked by that enchantment.
			if (!existing.equals(candidate)
					&& !Enchantment.areCompatible(existing, candidate)
					&& !ItemRules.reconciles(stack, existing, candidate)) {
				return false;
			}
		}
		// An item rule may deny the candidate outright.
		return !ItemRules.denies(stack, candidate)
				// The limited groups apply here too.
				&& !LimitedEnchantmentGroups.wouldExceed(current.keySet(), candidate);
	}

	/** The next precise level of the enchantment on this stack, clamped to the enchantment's own max
	 *  and to {@code maxLevel}. {@code 0} signals "can't". */
	public static int nextPreciseLevel(ItemStack stack, Holder<Enchantment> holder, int maxLevel) {
		if (stack.isEmpty() || !offers(stack, holder)) {
			return 0;
		}
		ItemEnchantments current = stack.getTagEnchantments();
		if (!compatibleWithExisting(stack, current, holder)) {
			return 0;
		}
		int next = current.getLevel(holder) + 1;
		// Example: level 2 with enchantment max 5 and maxLevel 3 gives 3; at level 3 it gives 0.
		return next <= Math.min(holder.value().getMaxLevel(), maxLevel) ? next : 0;
	}

	/** XP points for the top {@code levelsFromTop} levels below {@code levelRequirement}, summing {@link #xpToNextLevel}. */
	public static int xpCostForLevels(int levelRequirement, int levelsFromTop) {
		int cost = 0;
		// Clamped at 0. Example: requirement 30 and 3 levels from top sums the steps from 27, 28
		// and 29: 97 + 102 + 107 = 306.
		for (int l = Math.max(0, levelRequirement - levelsFromTop); l < levelRequirement; l++) {
			cost += xpToNextLevel(l);
		}
		return cost;
	}

	/** Total XP points a player currently has: full levels, then the partial bar. */
	public static int playerXpPoints(Player player) {
		int points = 0;
		for (int l = 0; l < player.experienceLevel; l++) {
			points += xpToNextLevel(l);
		}
		// The bar is a fraction of the current level's step, rounded to whole points.
		return points + Math.round(player.experienceProgress * xpToNextLevel(player.experienceLevel));
	}

	/** Deducts XP as points, levels and bar alike. Creative pays nothing. */
	public static boolean takeXpPoints(Player player, int points) {
		if (player.getAbilities().instabuild) {
			return true;
		}
		// Refuses without taking anything when the player holds fewer points than asked.
		if (playerXpPoints(player) < points) {
			return false;
		}
		player.giveExperiencePoints(-points);
		return true;
	}

	/** XP points needed to climb from {@code level} to {@code level + 1}. */
	private static int xpToNextLevel(int level) {
		// Three bands, e.g. level 0 needs 7, level 15 needs 37, level 30 needs 112, level 31 needs
		// 121.
		if (level >= 30) {
			return 112 + (level - 30) * 9;
		}
		if (level >= 15) {
			return 37 + (level - 15) * 5;
		}
		return 7 + level * 2;
	}

	/** Whether {@link #buildDisenchantedBook} has something to give. */
	public static boolean canDisenchant(ItemStack input) {
		// Builds the full book, so the answer also reflects the tier-3 and curse filtering.
		return !buildDisenchantedBook(input).isEmpty();
	}

	/** Whether a stack has anything that {@link #buildDisenchantedBook} could salvage. */
	public static boolean isDisenchantable(ItemStack input) {
		// Books are refused, and only applied enchantments count here; stored ones are ignored.
		return !input.isEmpty() && !input.is(Items.ENCHANTED_BOOK) && !input.getTagEnchantments().isEmpty();
	}

	/** The enchanted book salvaged from the input: its enchantments minus tier-3 ones and, unless the
	 *  config transfers them, curses. Empty when nothing would remain. */
	public static ItemStack buildDisenchantedBook(ItemStack input) {
		if (!isDisenchantable(input)) {
			return ItemStack.EMPTY;
		}
		ItemEnchantments source = input.getTagEnchantments();
		ItemEnchantments.Mutable kept = new ItemEnchantments.Mutable(source);
		// Tier-3 enchantments never transfer; curses do only when the config says so.
		kept.removeIf(e -> e.is(FairytaleEnchantments.TIER_3)
				|| !FairytaleConfig.DISENCHANT_TRANSFERS_CURSES.get() && e.is(EnchantmentTags.CURSE));
		ItemEnchantments immutable = kept.toImmutable();
		if (immutable.isEmpty()) {
			return ItemStack.EMPTY;
		}
		ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
		EnchantmentHelper.setEnchantments(book, immutable);
		return book;
	}

	private FairytaleEnchantmentHelper() {}
}
