package dev.belteria.fairytales_magic.enchanting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/** Caps each #fairytales_magic:limited_group/* tag to {@link #MAX_PER_GROUP} enchantments per item
 *  wherever enchantments are combined. */
public final class LimitedEnchantmentGroups {
	public static final int MAX_PER_GROUP = 2;

	private static final String GROUP_PREFIX = "limited_group/";

	/** Group membership straight off the enchantment's own tags, so a datapack retag re-buckets it. */
	public static Stream<TagKey<Enchantment>> groupsOf(Holder<Enchantment> holder) {
		// Only the tag path is checked, so a tag in any namespace whose path starts with
		// limited_group/ counts as a group.
		return holder.tags().filter(tag -> tag.location().getPath().startsWith(GROUP_PREFIX));
	}

	/** Every enchantment a stack holds, applied or stored. */
	public static Set<Holder<Enchantment>> heldBy(ItemStack stack) {
		Set<Holder<Enchantment>> held = new HashSet<>(stack.getTagEnchantments().keySet());
		held.addAll(stack.getOrDefault(
				DataComponents.STORED_ENCHANTMENTS,
				ItemEnchantments.EMPTY).keySet());
		return held;
	}

	/** Whether granting {@code candidate} on top of {@code present} would put a third (or more)
	 *  member into some group {@code present} already fills. Re-pulling an enchantment already
	 *  present never counts. */
	public static boolean wouldExceed(Collection<Holder<Enchantment>> present, Holder<Enchantment> candidate) {
		// Example: with two members of a group present, a third member is refused, but either of
		// the two may come again. A candidate in several groups is refused if any one of them is
		// full.
		return groupsOf(candidate).anyMatch(group ->
				present.stream().filter(held -> held.is(group) && !held.equals(candidate))
						.distinct().count() >= MAX_PER_GROUP);
	}

	/** Whether merging {@code right} into {@code left} would push some group past the limit. A group
	 *  already over the limit on {@code left} only counts if it grows. */
	public static boolean mergeExceeds(Collection<Holder<Enchantment>> left, Collection<Holder<Enchantment>> right) {
		Set<Holder<Enchantment>> merged = new HashSet<>(left);
		merged.addAll(right);
		Set<TagKey<Enchantment>> groups = merged.stream()
				.flatMap(LimitedEnchantmentGroups::groupsOf)
				.collect(Collectors.toSet());
		for (TagKey<Enchantment> group : groups) {
			long before = left.stream().filter(held -> held.is(group)).distinct().count();
			long after = merged.stream().filter(held -> held.is(group)).count();
			// Example: left already holds three members and right adds none, so before 3, after 3,
			// not counted; a fourth member makes it count.
			if (after > MAX_PER_GROUP && after > before) {
				return true;
			}
		}
		return false;
	}

	/** Drops candidates that would push any group past the limit -- against the current item PLUS
	 *  whatever this very roll already kept, so picks within one roll can't sneak over it. */
	public static List<EnchantmentInstance> withinLimit(List<EnchantmentInstance> picked,
			Collection<Holder<Enchantment>> present) {
		// Copied so picks kept in this call count against later ones without changing the caller's
		// collection.
		List<Holder<Enchantment>> held = new ArrayList<>(present);
		List<EnchantmentInstance> kept = new ArrayList<>(picked.size());
		for (EnchantmentInstance instance : picked) {
			if (wouldExceed(held, instance.enchantment)) {
				continue;
			}
			held.add(instance.enchantment);
			kept.add(instance);
		}
		// Returns the caller's own list when nothing was dropped.
		return kept.size() == picked.size() ? picked : kept;
	}

	/** Strips a result set down to the limit -- strongest of each group wins, alphabetical id as the
	 *  deterministic tie-break --, or {@code null} when nothing is over. */
	@Nullable
	public static ItemEnchantments withinLimit(ItemEnchantments result) {
		List<Holder<Enchantment>> kept = new ArrayList<>(result.size());
		// Higher levels go first, so the weaker members of an over-full group are the ones
		// dropped.
		for (Holder<Enchantment> holder : strongestFirst(result)) {
			if (!wouldExceed(kept, holder)) {
				kept.add(holder);
			}
		}
		// Nothing dropped: null tells the caller to keep the original set.
		if (kept.size() == result.size()) {
			return null;
		}
		ItemEnchantments.Mutable trimmed = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
		kept.forEach(holder -> trimmed.set(holder, result.getLevel(holder)));
		return trimmed.toImmutable();
	}

	private static List<Holder<Enchantment>> strongestFirst(ItemEnchantments enchantments) {
		List<Holder<Enchantment>> holders = new ArrayList<>(enchantments.keySet());
		holders.sort(Comparator.comparingInt(enchantments::getLevel).reversed()
				.thenComparing(h -> h.getRegisteredName()));
		return holders;
	}

	private LimitedEnchantmentGroups() {}
}
