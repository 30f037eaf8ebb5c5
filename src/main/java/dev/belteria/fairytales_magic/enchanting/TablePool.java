package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A table's book pool and the level derived from it: which enchantments the
 * deposited books unlock, how far the table has been raised, the features bought
 * on it, and how strong each enchantment may be at a given table level.
 *
 * <p>Enchantments are classified by Fairytale's tier tags (tier-1, tier-2, tier-3).
 * Untagged enchantments fall back to vanilla's tags and the unclassified config
 * options. Tier-1 enchantments are available without books; higher tiers need a
 * book in the pool and count towards the table level.
 */
public final class TablePool {
    /** Bookshelf power of a fully surrounded vanilla table. */
    public static final int FULL_BOOKSHELF_POWER = 15; // 15 shelves = vanilla max

    /** Highest bookshelf signal the pool's books can expose. */
    public static final int MAX_SIGNAL = 15;

    /**
     * Up to this many unlocked enchantments the signal equals the count; beyond it
     * the remaining books up to the maximum table level are spread over the rest
     * of the signal.
     */
    private static final int SIGNAL_ONE_TO_ONE = 10;

    /** Extra roll power added per table level. */
    public static final int ROLL_BONUS_PER_LEVEL = 3;

    // -- table features, stored as a bitmask --------------------------------------------
    /** Disenchant the main item in the UI. */
    public static final int FEATURE_DISENCHANT = 1 << 0;
    /** Target a specific enchantment. */
    public static final int FEATURE_TARGETING = 1 << 1;
    /** The first ritual rank. */
    public static final int FEATURE_RITUAL_1 = 1 << 2;
    /** The second ritual rank. */
    public static final int FEATURE_RITUAL_2 = 1 << 3;

    /**
     * Number of enchantments in the pack that count for progression; 0 until
     * measured by {@link #refreshPackSize}.
     */
    private static volatile int packSize;

    public static PoolBookContainer container(EnchantingTableBlockEntity table) {
        return table.getData(ModAttachments.TABLE_POOL_CONTAINER);
    }

    public static TableLapisContainer lapisContainer(EnchantingTableBlockEntity table) {
        return table.getData(ModAttachments.TABLE_LAPIS_CONTAINER);
    }

    /**
     * The distinct enchantments stored in the given books that count for
     * progression. An enchantment counts once no matter how many copies exist.
     * Reads the stored-enchantment components directly.
     */
    public static Set<Holder<Enchantment>> unlockedFromBooks(Container books) {
        // Insertion order keeps the first slot in which each enchantment appears, and duplicates
        // collapse.
        Set<Holder<Enchantment>> unlocked = new LinkedHashSet<>();
        for (int slot = 0; slot < books.getContainerSize(); slot++) {
            ItemStack book = books.getItem(slot);
            // Empty slots and stacks without stored enchantments read as EMPTY and add nothing.
            ItemEnchantments stored = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            for (Holder<Enchantment> enchantment : stored.keySet()) {
                if (countsForProgression(enchantment)) {
                    unlocked.add(enchantment);
                }
            }
        }
        return unlocked;
    }

    /**
     * The gate feeding table level: enchantments above tier 1 count, curses never,
     * and unclassified enchantments count only behind
     * {@link FairytaleConfig#UNCLASSIFIED_COUNT_FOR_LEVEL}.
     */
    public static boolean countsForProgression(Holder<Enchantment> enchantment) {
        // Unclassified enchantments are rejected here before the tier check. With the option off,
        // they never count even when tierOf gives them tier 2.
        if (isUnclassified(enchantment) && !FairytaleConfig.orDefault(FairytaleConfig.UNCLASSIFIED_COUNT_FOR_LEVEL)) {
            return false;
        }
        // Only tier 2 and 3 count, and curses are excluded even at those tiers.
        return tierOf(enchantment) > 1 && !enchantment.is(EnchantmentTags.CURSE);
    }

    /**
     * Whether the book introduces a countable enchantment not yet unlocked by the
     * given pool.
     */
    public static boolean addsNewEnchantment(Container pool, ItemStack book,
                                             RegistryAccess registryAccess) {
        return addsNewEnchantment(unlockedFromBooks(pool), book, registryAccess);
    }

    /** Set form for callers already holding the unlocked set. */
    public static boolean addsNewEnchantment(Set<Holder<Enchantment>> unlocked, ItemStack book,
                                             RegistryAccess registryAccess) {
        // The unknown tome is never redundant while the world still has
        // something left to reveal.
        if (book.is(ModItems.UNKNOWN_TOME.get())) {
            // A tome is accepted only while revealable enchantments remain. Its own stored
            // enchantments are not consulted.
            return EnchantedBooks.anyRevealableLeft(registryAccess, unlocked);
        }
        ItemEnchantments stored = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> enchantment : stored.keySet()) {
            if (countsForProgression(enchantment) && !unlocked.contains(enchantment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The level warranted by a number of unlocked enchantments. The default climb is
     * one step per {@link FairytaleConfig#BOOKS_PER_TABLE_LEVEL} countable books;
     * under {@link FairytaleConfig#PACK_SCALED_PROGRESSION} the climb instead reaches
     * {@link FairytaleConfig#MAX_TABLE_LEVEL} at a pack-relative share of the
     * countable enchantments, shaped by the curve.
     */
    public static int tableLevel(int unlockedCount) {
        int cap = FairytaleConfig.MAX_TABLE_LEVEL.get();
        if (!packScaled()) {
            // Linear climb. With 3 books per level, 7 unlocked gives 1 + 7/3 = 3, held at the cap.
            return Math.min(1 + unlockedCount / FairytaleConfig.BOOKS_PER_TABLE_LEVEL.get(), cap);
        }
        // Progress is the unlocked share of the books needed for the cap, clamped to 1, and raised
        // to curve/100, the inverse of the exponent in booksForLevel. For example, with 6 of 12
        // books, curve 100 and cap 5, that is 1 + (int)(0.5 * 4) = 3.
        double progress = Math.min(1.0, (double) unlockedCount / booksForLevel(cap));
        double shaped = Math.pow(progress, FairytaleConfig.PACK_SCALED_CURVE_PERCENT.get() / 100.0);
        return Math.min(cap, 1 + (int) (shaped * (cap - 1)));
    }

    /**
     * The level this table has been bought to, at least 1.
     */
    public static int tableLevel(EnchantingTableBlockEntity table) {
        int stored = table.getData(ModAttachments.TABLE_LEVEL);
        // The attachment holds 0 before the first purchase, which reads as level 1.
        return Math.max(1, stored);
    }

    /** The level the pool's books warrant — the ceiling a purchase climbs toward. */
    public static int potentialLevel(EnchantingTableBlockEntity table) {
        return tableLevel(unlockedCount(table));
    }

    /** Whether the bought level is below both the maximum and the level the books warrant. */
    public static boolean canRaiseLevel(EnchantingTableBlockEntity table) {
        int bought = tableLevel(table);
        // Both limits apply. Books alone never push past MAX_TABLE_LEVEL, and purchases never
        // outrun the books.
        return bought < FairytaleConfig.MAX_TABLE_LEVEL.get() && bought < potentialLevel(table);
    }

    /** XP a raise from {@code fromLevel} to the next costs (escalating with the step). */
    public static int raiseLevelCost(int fromLevel) {
        // For example, with base 10 and step 5, raising from level 3 costs 10 + 5 * 2 = 20.
        // Raising from level 1 costs just the base.
        return FairytaleConfig.LEVEL_UP_XP_BASE.get()
                + FairytaleConfig.LEVEL_UP_XP_STEP.get() * Math.max(0, fromLevel - 1);
    }

    public static void raiseLevel(EnchantingTableBlockEntity table) {
        // No limit or cost is checked here. The stored level always rises by one before the sync
        // is sent.
        setTableLevel(table, tableLevel(table) + 1);
        TableLevelSync.sync(table);
    }

    public static RitualContainer ritualContainer(EnchantingTableBlockEntity table) {
        return table.getData(ModAttachments.TABLE_RITUAL_CONTAINER);
    }

    /** Ritual rank of the table's bought level. */
    public static int rank(EnchantingTableBlockEntity table) {
        return rank(tableLevel(table));
    }

    /** Ritual rank: how far the level stands past the maximum table level, from 0 to 2. */
    public static int rank(int tableLevel) {
        return Mth.clamp(tableLevel - FairytaleConfig.MAX_TABLE_LEVEL.get(), 0, 2);
    }

    /** The level as a display reads it: {@code n/max}, with {@code n} held at the maximum. */
    public static Component levelLabel(int tableLevel) {
        int max = FairytaleConfig.MAX_TABLE_LEVEL.get();
        // Ranks past the maximum still display as max/max.
        return Component.literal(Math.min(tableLevel, max) + "/" + max);
    }

    /** Which ritual feature a rank needs: the first up to rank 1, the second above. */
    public static int ritualFeature(int rank) {
        // Ranks 0 and 1 share the first ritual feature.
        return rank <= 1 ? FEATURE_RITUAL_1 : FEATURE_RITUAL_2;
    }

    /** The table's chosen appearance. */
    public static int look(EnchantingTableBlockEntity table) {
        return table.getData(ModAttachments.TABLE_LOOK);
    }

    public static void setLook(EnchantingTableBlockEntity table, int look) {
        table.setData(ModAttachments.TABLE_LOOK, look);
        table.setChanged();
    }

    /** Features purchased and persisted on this table (0 until the first unlock). */
    public static int features(EnchantingTableBlockEntity table) {
        return table.getData(ModAttachments.TABLE_FEATURES);
    }

    public static boolean hasFeature(int features, int feature) {
        // With costs off, nothing is locked in the first place.
        return !FairytaleConfig.FEATURES_COST_XP.get() || (features & feature) != 0;
    }

    /**
     * Whether a table at {@code tableLevel} has {@code feature} open: the level is reached, the
     * feature has been bought, and for disenchanting the config enables it.
     */
    public static boolean featureOpen(int tableLevel, int features, int feature) {
        return (feature != FEATURE_DISENCHANT || FairytaleConfig.DISENCHANT_ENABLED.get())
                && tableLevel >= featureUnlockLevel(feature) && hasFeature(features, feature);
    }

    public static void grantFeature(EnchantingTableBlockEntity table, int feature) {
        // OR keeps features already bought, so granting twice changes nothing.
        table.setData(ModAttachments.TABLE_FEATURES, features(table) | feature);
        table.setChanged();
    }

    public static void setFeatures(EnchantingTableBlockEntity table, int mask) {
        table.setData(ModAttachments.TABLE_FEATURES, mask);
        table.setChanged();
    }

    /** The table level a feature stands behind; everything but disenchanting needs the maximum. */
    public static int featureUnlockLevel(int feature) {
        return feature == FEATURE_DISENCHANT ? disenchantUnlockLevel() : FairytaleConfig.MAX_TABLE_LEVEL.get();
    }

    /** XP a feature's unlock costs. */
    public static int featureCost(int feature) {
        // Every feature except disenchanting, including both ritual ranks, is priced at the
        // targeting XP.
        return feature == FEATURE_DISENCHANT
                ? FairytaleConfig.DISENCHANT_UNLOCK_XP.get()
                : FairytaleConfig.TARGETING_UNLOCK_XP.get();
    }

    /** Stores the bought level and notifies observers. */
    public static void setTableLevel(EnchantingTableBlockEntity table, int level) {
        table.setData(ModAttachments.TABLE_LEVEL, level);
        table.setChanged();
        TableLevelSync.pulseObservers(table);
    }

    /** Distinct unlocked enchantments across the pool's books — the level driver. */
    public static int unlockedCount(EnchantingTableBlockEntity table) {
        if (table.getLevel() == null) {
            // Without a level there is no cache, so every call walks the pool again.
            return unlockedAt(table).size();
        }
        // Recounted at most once per game tick.
        var cache = table.getData(ModAttachments.TABLE_LEVEL_CACHE);
        long tick = table.getLevel().getGameTime();
        if (cache.tick != tick) {
            cache.tick = tick;
            cache.unlocked = unlockedAt(table).size();
        }
        return cache.unlocked;
    }

    /**
     * Bookshelf signal exposed by the pool's books. Up to {@link #SIGNAL_ONE_TO_ONE}
     * unlocked enchantments the signal equals the count; past it, the books still
     * needed for the maximum table level are spread over the remaining signal up to
     * {@link #MAX_SIGNAL}.
     */
    public static int bookSignal(EnchantingTableBlockEntity table) {
        int unlocked = unlockedCount(table);
        // Books still needed for the maximum after the first ten. If none remain, the signal is
        // just the count, capped at 15.
        int stillNeeded = booksForLevel(FairytaleConfig.MAX_TABLE_LEVEL.get()) - SIGNAL_ONE_TO_ONE;
        if (unlocked <= SIGNAL_ONE_TO_ONE || stillNeeded <= 0) {
            return Math.min(MAX_SIGNAL, unlocked);
        }
        // Books past ten are capped at the remaining need and scaled onto signals 11 to 15. With
        // 10 still needed and 15 unlocked, that is 10 + round(5 * 5 / 10f) = 13.
        int extra = Math.min(unlocked - SIGNAL_ONE_TO_ONE, stillNeeded);
        return SIGNAL_ONE_TO_ONE + Math.round((MAX_SIGNAL - SIGNAL_ONE_TO_ONE) * (float) extra / stillNeeded);
    }

    /** Forces the next {@link #unlockedCount} to recount. */
    public static void invalidate(EnchantingTableBlockEntity table) {
        // Long.MIN_VALUE is taken as never matching a game time, so the next unlockedCount
        // recounts.
        table.getData(ModAttachments.TABLE_LEVEL_CACHE).tick = Long.MIN_VALUE;
    }

    /** Countable books to reach {@code level} under the current progression mode. */
    public static int booksForLevel(int level) {
        int cap = FairytaleConfig.MAX_TABLE_LEVEL.get();
        // Levels above the cap cost the same as the cap itself.
        int rise = Math.min(level, cap) - 1;
        if (rise <= 0) {
            // Level 1 or below needs no books.
            return 0;
        }
        if (!packScaled()) {
            return rise * FairytaleConfig.BOOKS_PER_TABLE_LEVEL.get();
        }
        // Books for the maximum level: a share of the pack, at least one per step
        // and at most the configured cap per step.
        int steps = Math.max(1, FairytaleConfig.MAX_TABLE_LEVEL.get() - 1);
        // Pack share as a book count. With 40 countable enchantments at 50%, the target is 20
        // books for the maximum level.
        int target = Math.round(packSize * FairytaleConfig.PACK_SCALED_TARGET_PERCENT.get() / 100.0f);
        // Clamped to between one and PACK_SCALED_BOOKS_CAP books per step. For example, 4 steps
        // with a cap of 8 gives a range of 4 to 32.
        target = Mth.clamp(target, steps, steps * FairytaleConfig.PACK_SCALED_BOOKS_CAP.get());
        // The curve shapes the path between both ends, which stay pinned.
        double share = Math.pow((double) rise / steps, 100.0 / FairytaleConfig.PACK_SCALED_CURVE_PERCENT.get());
        // At least one book per level step.
        return Math.max(rise, (int) Math.ceil(target * share));
    }

    /** Recounts the pack's enchantments that count for progression. */
    public static void refreshPackSize(RegistryAccess registryAccess) {
        // Measured against the config in force at the time of the call. Later config changes only
        // apply after another refresh.
        packSize = (int) registryAccess.registryOrThrow(Registries.ENCHANTMENT).holders()
                .filter(TablePool::countsForProgression)
                .count();
    }

    /** The pack size the scaled progression is fitted against (0 until measured). */
    public static int packSize() {
        return packSize;
    }

    private static boolean packScaled() {
        // Until packSize is measured, scaled progression falls back to the linear climb.
        return FairytaleConfig.PACK_SCALED_PROGRESSION.get() && packSize > 0;
    }

    /** The enchantments unlocked by the books in this table's pool. */
    public static Set<Holder<Enchantment>> unlockedAt(EnchantingTableBlockEntity table) {
        return unlockedFromBooks(container(table));
    }

    /** The table level at which the enchantment cap steps up by one. */
    public static int capStepLevel() {
        return withinCeiling(FairytaleConfig.ENCHANT_CAP_STEP_LEVEL);
    }

    /** The table level at which the full, uncapped enchantment strength unlocks. */
    public static int capLiftLevel() {
        return withinCeiling(FairytaleConfig.ENCHANT_CAP_LIFT_LEVEL);
    }

    /** The table level at which disenchanting unlocks. */
    public static int disenchantUnlockLevel() {
        return withinCeiling(FairytaleConfig.DISENCHANT_UNLOCK_LEVEL);
    }

    /** The table level at which re-enchanting unlocks. */
    public static int reenchantUnlockLevel() {
        return withinCeiling(FairytaleConfig.REENCHANT_UNLOCK_LEVEL);
    }

    // An unlock level past the buyable ceiling is unreachable — clamp, so no
    // mistuned config can strand a feature forever.
    private static int withinCeiling(ModConfigSpec.IntValue unlockLevel) {
        return Math.min(unlockLevel.get(), FairytaleConfig.MAX_TABLE_LEVEL.get());
    }

    // Fairytale's own tier classification. Tier tags decide while the owning
    // namespace's compat is active; otherwise treasure is tier 2, in-table
    // enchantments fall to tier 1 or 2 by the unclassified config, and the
    // rest is tier 2.
    public static int tierOf(Holder<Enchantment> enchantment) {
        // Tier tags apply only while the pack's compat layer is on.
        if (compatActive(enchantment)) {
            // The order decides enchantments carrying several tier tags. Tier 3 wins over
            // everything, and tier 1 wins over tier 2.
            if (enchantment.is(FairytaleEnchantments.TIER_3)) return 3;
            if (enchantment.is(FairytaleEnchantments.TIER_1)) return 1;
            if (enchantment.is(FairytaleEnchantments.TIER_2)) return 2;
        }
        if (enchantment.is(EnchantmentTags.TREASURE)) {
            return 2;
        }
        if (enchantment.is(EnchantmentTags.IN_ENCHANTING_TABLE)) {
            // In-table enchantments drop to tier 1 unless the unclassified tier is set above 1 and
            // auto reveal is on.
            if (FairytaleConfig.orDefault(FairytaleConfig.UNCLASSIFIED_ENCHANTMENT_TIER) == 1
                    || !FairytaleConfig.orDefault(FairytaleConfig.UNCLASSIFIED_AUTO_REVEAL)) {
                return 1;
            }
        }
        // Everything else, including in-table enchantments that fail the check above, is tier 2.
        return 2;
    }

    /**
     * Whether the compat defaults of the enchantment's namespace are in force;
     * enchantments without a key count as active.
     */
    public static boolean compatActive(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey()
                .map(key -> FairytaleConfig.compatEnabled(key.location().getNamespace()))
                .orElse(true);
    }

    /**
     * Level cap for an enchantment at a table level (see {@link #tableCap}).
     * Enchantments above tier 1 have a cap of 0 until a book in the pool unlocks
     * them.
     */
    public static int levelCapFor(Holder<Enchantment> enchantment, int tableLevel, boolean unlockedByBook) {
        // Tier 2 and 3 are closed entirely without a book, whatever the table level.
        if (tierOf(enchantment) > 1 && !unlockedByBook) {
            return 0;
        }
        // Self-leveling enchantments are offered at level one only.
        return tableCap(tableLevel, enchantment.is(FairytaleEnchantments.SELF_LEVELING)
                ? 1
                : enchantment.value().getMaxLevel());
    }

    /**
     * The table cap for an enchantment's maximum level: the configured base below
     * the step level, base+1 from the step level on, and the full maximum from the
     * lift level on — never above the maximum.
     */
    public static int tableCap(int tableLevel, int maxLevel) {
        // The lift is checked first, so at or past the lift level maxLevel applies even when it is
        // below the base.
        if (tableLevel >= capLiftLevel()) {
            return maxLevel;
        }
        int base = FairytaleConfig.ENCHANT_CAP_BASE.get();
        // For example, with base 2, step 3, lift 5 and maxLevel 5, levels 1–2 give 2, levels 3–4
        // give 3, and level 5 and up give 5.
        return Math.min(tableLevel >= capStepLevel() ? base + 1 : base, maxLevel);
    }

    /**
     * True when the owning namespace's compat is off, or when the enchantment
     * carries none of the tier-1/tier-2/tier-3 tags.
     */
    public static boolean isUnclassified(Holder<Enchantment> enchantment) {
        // && binds tighter than ||, so this reads as "compat off, or no tier tag at all".
        return !compatActive(enchantment)
                || !enchantment.is(FairytaleEnchantments.TIER_1)
                && !enchantment.is(FairytaleEnchantments.TIER_2)
                && !enchantment.is(FairytaleEnchantments.TIER_3);
    }

    /**
     * Enchantments that are classified or belong to some vanilla placement source.
     */
    public static boolean isDistributed(Holder<Enchantment> enchantment) {
        return !isUnclassified(enchantment)
                || enchantment.is(EnchantmentTags.IN_ENCHANTING_TABLE)
                || enchantment.is(EnchantmentTags.TREASURE)
                || enchantment.is(EnchantmentTags.TRADEABLE)
                || enchantment.is(EnchantmentTags.ON_RANDOM_LOOT)
                || enchantment.is(EnchantmentTags.ON_TRADED_EQUIPMENT)
                || enchantment.is(EnchantmentTags.ON_MOB_SPAWN_EQUIPMENT)
                || enchantment.is(EnchantmentTags.CURSE);
    }

    /**
     * The enchantments the table offers: everything tagged tier-1, unclassified
     * enchantments that fall to tier 1, plus those unlocked by books, minus curses.
     */
    public static List<Holder<Enchantment>> candidateEnchantments(
            RegistryAccess registryAccess,
            Set<Holder<Enchantment>> unlockedByBooks) {
        Set<Holder<Enchantment>> candidates = new LinkedHashSet<>();
        var registry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
        // Members of the tier-1 tag are added without the compat check that tierOf applies.
        registry.getTag(FairytaleEnchantments.TIER_1)
                .ifPresent(set -> set.forEach(candidates::add));
        registry.holders().forEach(holder -> {
            if (isUnclassified(holder) && tierOf(holder) == 1) {
                candidates.add(holder);
            }
        });
        candidates.addAll(unlockedByBooks);
        // Curses are removed after all sources are merged, so no source can offer one.
        candidates.removeIf(h -> h.is(EnchantmentTags.CURSE));
        // Insertion order is kept: tier-1 tag, then unclassified tier-1 enchantments, then book
        // unlocks.
        return new ArrayList<>(candidates);
    }

    /*
     * Deposits a single copy of the book into the first empty pool slot of the pages
     * the menu shows. When the table is in a level, the book must add a new
     * enchantment to the pool.
     */
    public static boolean depositBook(EnchantingTableBlockEntity table, ItemStack book) {
        PoolBookContainer pool = container(table);
        // Outside a level the novelty check is skipped and any book is accepted.
        if (table.getLevel() != null && !addsNewEnchantment(unlockedAt(table), book, table.getLevel().registryAccess())) {
            return false;
        }
        int shown = Math.min(pool.getContainerSize(), FairytaleConfig.POOL_PAGES.get() * PoolBookContainer.PAGE_SIZE);
        for (int i = 0; i < shown; i++) {
            if (pool.getItem(i).isEmpty()) {
                // Only one copy is stored, and the caller's stack is not shrunk here.
                pool.setItem(i, book.copyWithCount(1));
                return true;
            }
        }
        // A full pool rejects the book.
        return false;
    }

    private TablePool() {
    }
}
