package dev.belteria.fairytales_magic.book;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.event.TomeRevealEvent;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The revealable enchantment pool and the tome's reveal roll, plus helpers for revealed and
 * boss-tier books.
 */
public final class EnchantedBooks {

    /** Draws one revealable enchantment from the whole pool. */
    public static Optional<Holder<Enchantment>> randomRevealable(RegistryAccess registryAccess, RandomSource random) {
        // An empty exclude set draws from the whole pool.
        return randomRevealable(registryAccess, random, Set.of());
    }

    /**
     * Draws one revealable enchantment outside {@code exclude}. Empty when nothing is left or the
     * {@link TomeRevealEvent} is canceled.
     */
    public static Optional<Holder<Enchantment>> randomRevealable(RegistryAccess registryAccess,
                                                                 RandomSource random, Set<Holder<Enchantment>> exclude) {
        // A fresh list on each call, so removeIf never touches shared state.
        List<Holder<Enchantment>> pool = revealablePool(registryAccess);
        pool.removeIf(exclude::contains);
        if (pool.isEmpty()) return Optional.empty();
        // The pool is non-empty here, so the uniform pick always yields a holder.
        Holder<Enchantment> rolled = Util.getRandom(pool, random);
        // Compat seam: a handler may swap the pick or cancel the reveal.
        TomeRevealEvent event = new TomeRevealEvent(Collections.unmodifiableList(pool), rolled);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return Optional.empty();
        return Optional.ofNullable(event.getResult());
    }

    /** Whether any revealable enchantment outside {@code exclude} remains. */
    public static boolean anyRevealableLeft(RegistryAccess registryAccess, Set<Holder<Enchantment>> exclude) {
        // Uses the same filter as revealablePool without building a list, so it must stay in step
        // with isRevealable.
        return registryAccess.registryOrThrow(Registries.ENCHANTMENT).holders()
                .anyMatch(holder -> isRevealable(holder) && !exclude.contains(holder));
    }

    /**
     * Strips a book's tier-3 stored enchantments. Returns the remaining enchantments, or
     * {@code null} when there was nothing to strip. A book holding only tier-3 entries strips to
     * empty.
     */
    @Nullable
    public static ItemEnchantments withoutBossTier(ItemStack stack) {
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Null means "nothing to strip", which is distinct from a book stripped to empty. A stack
        // without the component also returns null.
        if (stored.keySet().stream().noneMatch(holder -> holder.is(FairytaleEnchantments.TIER_3))) return null;
        ItemEnchantments.Mutable left = new ItemEnchantments.Mutable(stored);
        // For example, a book storing one tier-3 entry and one ordinary entry keeps only the
        // ordinary one.
        left.removeIf(holder -> holder.is(FairytaleEnchantments.TIER_3));
        return left.toImmutable();
    }

    /** Every registered enchantment that is revealable, regardless of who has discovered it. */
    private static List<Holder<Enchantment>> revealablePool(RegistryAccess registryAccess) {
        List<Holder<Enchantment>> pool = new ArrayList<>();
        registryAccess.registryOrThrow(Registries.ENCHANTMENT).holders().forEach(holder -> {
            if (isRevealable(holder)) pool.add(holder);
        });
        return pool;
    }

    /**
     * Whether an enchantment can be revealed. Tier-3, treasure, {@code not_revealable} and
     * non-progression enchantments never are. {@code revealable} entries pass when their compat is
     * active; otherwise unclassified, distributed, non-curse enchantments pass if the config
     * enables auto-reveal.
     */
    public static boolean isRevealable(Holder<Enchantment> holder) {
        // These exclusions win over the revealable tag.
        if (holder.is(FairytaleEnchantments.TIER_3)
                || holder.is(EnchantmentTags.TREASURE)
                || holder.is(FairytaleEnchantments.NOT_REVEALABLE)
                || !TablePool.countsForProgression(holder)) {
            return false;
        }
        // A revealable-tagged enchantment whose compat is inactive is not rejected outright; it
        // falls through to the auto-reveal test.
        if (holder.is(FairytaleEnchantments.REVEALABLE) && TablePool.compatActive(holder)) {
            return true;
        }
        // The config is read on every call, so toggling it changes the pool without a reload.
        return FairytaleConfig.UNCLASSIFIED_AUTO_REVEAL.get()
                && TablePool.isUnclassified(holder)
                && TablePool.isDistributed(holder)
                && !holder.is(EnchantmentTags.CURSE);
    }

    /** The level-1 enchanted book a reveal yields. */
    public static ItemStack revealedBook(Holder<Enchantment> enchantment) {
        // Reveals are always level 1, whatever the enchantment's maximum level.
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, 1));
    }

    private EnchantedBooks() {}
}
