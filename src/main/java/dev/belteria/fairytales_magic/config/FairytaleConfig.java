/*
 * Declares the server config of the enchanting table rework and a small query layer over it. The
 * static initializer defines every value on one builder, each with a key, a default and, for
 * numbers, an allowed range, and then freezes them into SERVER_SPEC. Callers read values through
 * orDefault, which falls back to the declared defaults until the spec is loaded. compatEnabled
 * builds a set of disabled mod ids from one of those values and caches it, and
 * forgetDisabledCompat clears that cache so the next query reads the list again.
 */
package dev.belteria.fairytales_magic.config;

import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config: the knobs of the enchanting table rework.
 *
 * Values are read through {@link #orDefault(ModConfigSpec.ConfigValue)} so that an
 * unloaded spec merely means defaults rather than a crash.
 */
public final class FairytaleConfig {
    /**
     * Built last in the static initializer from the same builder as every value below, so each
     * value belongs to this spec; orDefault asks it whether a config file has been loaded yet.
     */
    public static final ModConfigSpec SERVER_SPEC;

    public static final ModConfigSpec.BooleanValue REWORK_ENCHANTING_TABLE;
    /**
     * Mod ids as plain strings; the default holds a single id, and the list may be emptied so the
     * rework never defers.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DEFER_TO_MODS;
    /**
     * Allowed range 1 to 100, default 10; the cap step and lift levels below may exceed it, and
     * their comments state that such values are clamped to it.
     */
    public static final ModConfigSpec.IntValue MAX_TABLE_LEVEL;
    /** Distinct unlocked enchantments required per additional table level. */
    public static final ModConfigSpec.IntValue BOOKS_PER_TABLE_LEVEL;
    /** Pool capacity in pages of 18 book slots each. */
    public static final ModConfigSpec.IntValue POOL_PAGES;
    /**
     * Chooses between the fixed books-per-level rule and the three pack-scaled values that follow,
     * which only matter while this is on.
     */
    public static final ModConfigSpec.BooleanValue PACK_SCALED_PROGRESSION;
    public static final ModConfigSpec.IntValue PACK_SCALED_TARGET_PERCENT;
    /**
     * An exponent stored as a percentage within 25 to 400, so 100 stands for an exponent of 1.0;
     * the integer range keeps it positive.
     */
    public static final ModConfigSpec.IntValue PACK_SCALED_CURVE_PERCENT;
    /**
     * Ranges 1 to 32, default 8; with the default maximum level of 10, the nine level steps cost
     * at most 9 × 8 = 72 distinct enchantments.
     */
    public static final ModConfigSpec.IntValue PACK_SCALED_BOOKS_CAP;
    /**
     * Range 0 to 100000, so an operator may make level-ups free by setting this and the step to
     * zero.
     */
    public static final ModConfigSpec.IntValue LEVEL_UP_XP_BASE;
    public static final ModConfigSpec.IntValue LEVEL_UP_XP_STEP;
    /**
     * Ranges 1 to 10, default 3; together with the step and lift levels below it forms a
     * three-stage cap: 3 up to level 5, 4 from level 6, and no cap from level 8 with the defaults.
     */
    public static final ModConfigSpec.IntValue ENCHANT_CAP_BASE;
    public static final ModConfigSpec.IntValue ENCHANT_CAP_STEP_LEVEL;
    public static final ModConfigSpec.IntValue ENCHANT_CAP_LIFT_LEVEL;
    public static final ModConfigSpec.BooleanValue FEATURES_COST_XP;
    /**
     * 216 points is the cost of going from level 0 to 12 by the standard experience curve; it only
     * applies while FEATURES_COST_XP is on.
     */
    public static final ModConfigSpec.IntValue TARGETING_UNLOCK_XP;
    /**
     * When off, the table charges whole levels; when on, it charges the point value of those
     * levels at the slot's requirement, so the price does not grow with the player's own level.
     */
    public static final ModConfigSpec.BooleanValue CHARGE_XP_POINTS;
    public static final ModConfigSpec.BooleanValue REENCHANT_ENABLED;
    /** Table level required before re-enchanting unlocks. */
    public static final ModConfigSpec.IntValue REENCHANT_UNLOCK_LEVEL;
    public static final ModConfigSpec.BooleanValue DISENCHANT_ENABLED;
    /** The table level required before the disenchanting tab unlocks (1 = from the start). */
    public static final ModConfigSpec.IntValue DISENCHANT_UNLOCK_LEVEL;
    /**
     * Default 91 points, the point cost of levels 0 to 7; ignored unless both the disenchant tab
     * and FEATURES_COST_XP are on.
     */
    public static final ModConfigSpec.IntValue DISENCHANT_UNLOCK_XP;
    public static final ModConfigSpec.BooleanValue DISENCHANT_TRANSFERS_CURSES;
    /**
     * Range 0 to 100, where 0 leaves all experience with the player; at 40, a gain of 10 points
     * sends 4 to the item and leaves 6 to the player.
     */
    public static final ModConfigSpec.IntValue EVOLUTION_XP_SHARE_PERCENT;
    /**
     * Worked from the builder text: the step from level L to L+1 costs this value times L, so with
     * 60 the step 1→2 costs 60, 2→3 costs 120, and 9→10 costs 540.
     */
    public static final ModConfigSpec.IntValue EVOLUTION_XP_PER_LEVEL;
    public static final ModConfigSpec.BooleanValue BOSS_BOOKS_ENABLED;
    public static final ModConfigSpec.BooleanValue TIER2_BOOKS_ENABLED;
    public static final ModConfigSpec.BooleanValue ENCHANTED_GEAR_ENABLED;
    /** Chance, in a hundred, that stone broken with Ore Miner turns out to have been ore. */
    public static final ModConfigSpec.IntValue ORE_MINER_CHANCE_PERCENT;
    /**
     * The allowed range of 1 to 2 keeps tier 3 out of reach of this setting.
     */
    public static final ModConfigSpec.IntValue UNCLASSIFIED_ENCHANTMENT_TIER;
    /**
     * Whatever this decides also feeds the pack-size count under PACK_SCALED_PROGRESSION, so both
     * sides of that share move together.
     */
    public static final ModConfigSpec.BooleanValue UNCLASSIFIED_COUNT_FOR_LEVEL;
    public static final ModConfigSpec.BooleanValue UNCLASSIFIED_AUTO_REVEAL;
    public static final ModConfigSpec.BooleanValue LIBRARIAN_TOME_TRADE;
    public static final ModConfigSpec.BooleanValue WANDERER_TOME_TRADE;
    /** Whether master farmers sell the Master Gardener book. */
    public static final ModConfigSpec.BooleanValue FARMER_GARDENER_TRADE;
    /**
     * Mods whose integration must not fire: their bosses drop no books, loot modifiers
     * skip their structures, and their enchantments classify as if no hand-made
     * compatibility existed.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_COMPAT_MODS;
    /**
     * Its builder text names the table screen, so this is read by client code even though it sits
     * in the server spec.
     */
    public static final ModConfigSpec.BooleanValue HIDE_GUEST_BUTTONS;

    static {
        // No push or pop is called on the builder, so every key sits at the top level of the
        // server config file, in the order defined here.
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        REWORK_ENCHANTING_TABLE = builder
                .comment("Master switch: take over the vanilla enchanting table with the pool and tab rework.",
                        "Off leaves the vanilla table untouched and disables pool deposits with it.")
                .define("reworkEnchantingTable", true);
        // The third argument supplies the value of a freshly added list entry and the fourth
        // accepts any String element, empty ones included.
        DEFER_TO_MODS = builder
                .comment("Mod ids that own the enchanting table. If any of them is installed, the rework",
                        "switches itself off, exactly as reworkEnchantingTable=false would.")
                .defineListAllowEmpty("deferToMods", List.of("apotheosis"), () -> "", o -> o instanceof String);
        MAX_TABLE_LEVEL = builder
                .comment("Highest level a table can be raised to.")
                .defineInRange("maxTableLevel", 10, 1, 100);
        BOOKS_PER_TABLE_LEVEL = builder
                .comment("Distinct unlocked enchantments needed per additional table level.",
                        "Mind the arithmetic: vanilla plus this mod offer 25 unlockable enchantments, so at 2 per",
                        "level the maximum (10) needs 18 of them and the lifted cap (level 8) needs 14.",
                        "Ignored while packScaledProgression is on.")
                .defineInRange("booksPerTableLevel", 2, 1, 64);
        // Ranges 1 to 6 pages of eighteen slots, so the stash holds between 18 and 108 books.
        POOL_PAGES = builder
                .comment("Pages the table's book stash holds; each page is eighteen books.",
                        "Packs with a lot of enchantments can hand the table more room.")
                .defineInRange("poolPages", 1, 1, 6);
        PACK_SCALED_PROGRESSION = builder
                .comment("Large-modpack mode: derive the table level from the SHARE of the pack's learnable",
                        "enchantments the table knows, instead of the fixed booksPerTableLevel.",
                        "The pack size is counted by the same rule as the deposited books, so tier tags, curses,",
                        "disabled integrations and unclassifiedCountForLevel apply to both sides.")
                .define("packScaledProgression", false);
        PACK_SCALED_TARGET_PERCENT = builder
                .comment("Percentage of the pack's learnable enchantments the table must know to reach the",
                        "maximum level. The default keeps vanilla plus this mod at the pace of the fixed mode.",
                        "Only used while packScaledProgression is on.")
                .defineInRange("packScaledTargetPercent", 70, 5, 100);
        PACK_SCALED_CURVE_PERCENT = builder
                .comment("Shape of the climb, as an exponent in percent. 100 is straight proportion, below 100",
                        "makes the early levels come faster and the last ones cost more, above 100 is back-loaded",
                        "and turns the maximum into an end-game goal.",
                        "Only used while packScaledProgression is on.")
                .defineInRange("packScaledCurvePercent", 100, 25, 400);
        PACK_SCALED_BOOKS_CAP = builder
                .comment("Hard ceiling on how many books one table level may cost, so a pack with hundreds of",
                        "enchantments stays finishable. At the default maximum level and cap, the last level",
                        "never costs more than 9 x 8 = 72 distinct enchantments.",
                        "Only used while packScaledProgression is on.")
                .defineInRange("packScaledBooksCap", 8, 1, 32);
        LEVEL_UP_XP_BASE = builder
                .comment("Experience points the step from level 1 to 2 costs. Books only open the next level;",
                        "the table takes it once the payment is made, and never loses it again.")
                .defineInRange("levelUpXpBase", 60, 0, 100000);
        LEVEL_UP_XP_STEP = builder
                .comment("Extra experience points per level already reached.")
                .defineInRange("levelUpXpStep", 20, 0, 100000);
        ENCHANT_CAP_BASE = builder
                .comment("Highest enchantment level a fresh table can generate, whatever the tier.",
                        "Tier 2 and tier 3 obey the same cap and only ask for their book to be in the stash.")
                .defineInRange("enchantCapBase", 3, 1, 10);
        // Default 6, which is below both MAX_TABLE_LEVEL and the lift level of 8, so the cap grows
        // by one before it is lifted.
        ENCHANT_CAP_STEP_LEVEL = builder
                .comment("Table level at which the cap grows by one.",
                        "Values above maxTableLevel are clamped, so the step can never become unreachable.")
                .defineInRange("enchantCapStepLevel", 6, 1, 100);
        ENCHANT_CAP_LIFT_LEVEL = builder
                .comment("Table level at which the cap is lifted and every enchantment reaches its own maximum.",
                        "Values above maxTableLevel are clamped, so the lift can never become unreachable.")
                .defineInRange("enchantCapLiftLevel", 8, 1, 100);
        FEATURES_COST_XP = builder
                .comment("Whether reaching the required table level only OFFERS a feature, which is then bought",
                        "with experience. Off restores the simpler rule: the level alone unlocks it, and both",
                        "targetingUnlockXp and disenchantUnlockXp are ignored.")
                .define("featuresCostXp", true);
        TARGETING_UNLOCK_XP = builder
                .comment("Experience points that unlock targeted enchanting. 216 points is 12 levels.",
                        "Only used while featuresCostXp is on.")
                .defineInRange("targetingUnlockXp", 216, 0, 100000);
        CHARGE_XP_POINTS = builder
                .comment("Whether enchanting charges experience POINTS instead of whole levels.",
                        "The charge equals what the 1-3 spent levels cost at the slot's requirement height, so a",
                        "high-level player pays the same as one standing exactly at the requirement.")
                .define("chargeXpPoints", true);
        REENCHANT_ENABLED = builder
                .comment("Whether already enchanted items can be enchanted again at the table.",
                        "New enchantments merge with the existing ones; incompatible enchantments are never",
                        "offered, and an enchantment already present is only offered at a higher level.")
                .define("reenchantEnabled", true);
        // Ranges 1 to 100 against a default maximum of 10; any value above the table's maximum
        // level leaves re-enchanting out of reach.
        REENCHANT_UNLOCK_LEVEL = builder
                .comment("Table level required before already enchanted items can be enchanted again.",
                        "Only used while reenchantEnabled is on.")
                .defineInRange("reenchantUnlockLevel", 3, 1, 100);
        DISENCHANT_ENABLED = builder
                .comment("Whether the disenchanting tab exists at all.",
                        "Off hides it entirely — the table keeps only the enchanting and storage tabs.")
                .define("disenchantEnabled", true);
        DISENCHANT_UNLOCK_LEVEL = builder
                .comment("Table level required before the disenchanting tab unlocks (1 = from the start).",
                        "Only used while disenchantEnabled is on.")
                .defineInRange("disenchantUnlockLevel", 5, 1, 100);
        DISENCHANT_UNLOCK_XP = builder
                .comment("Experience points that unlock disenchanting on a table that is high enough.",
                        "91 points is what levelling from 0 to 7 costs.",
                        "Only used while both disenchantEnabled and featuresCostXp are on.")
                .defineInRange("disenchantUnlockXp", 91, 0, 100000);
        DISENCHANT_TRANSFERS_CURSES = builder
                .comment("Whether curses are transferred to the resulting book when disenchanting.")
                .define("disenchantTransfersCurses", false);
        EVOLUTION_XP_SHARE_PERCENT = builder
                .comment("Percentage of the experience a player gains that the Evolution enchantment siphons into",
                        "one equipped Evolution item; the player keeps the rest. Gains too small to round up to a",
                        "single siphoned point are left untouched.")
                .defineInRange("evolutionXpSharePercent", 40, 0, 100);
        EVOLUTION_XP_PER_LEVEL = builder
                .comment("Base siphoned experience an Evolution item needs to gain a level. The cost from level L",
                        "to L+1 is this value times L, so higher levels take longer: the default means reaching",
                        "level 10 needs 60*(1+2+...+9) = 2700 siphoned points.")
                .defineInRange("evolutionXpPerLevel", 60, 1, 100000);
        BOSS_BOOKS_ENABLED = builder
                .comment("Master switch for the data-driven boss book drops (data/*/boss_book_drops/*.json).")
                .define("bossBooksEnabled", true);
        TIER2_BOOKS_ENABLED = builder
                .comment("Whether tier 2 books and Unknown Tomes appear in dungeon loot.")
                .define("tier2BooksEnabled", true);
        ENCHANTED_GEAR_ENABLED = builder
                .comment("Whether the enchantments in #fairytales_magic:loot_gear can be found already on a",
                        "weapon, tool or piece of armour in the chests the enchant_gear modifiers name.")
                .define("enchantedGearEnabled", true);
        ORE_MINER_CHANCE_PERCENT = builder
                .comment("Chance in a hundred that stone broken with Ore Miner turns out to have been ore.",
                        "Which stone counts is the #fairytales_magic:ore_miner_stone block tag, and what it",
                        "turns into is the fairytales_magic:ore_miner loot table; a pack may retune both.")
                .defineInRange("oreMinerChancePercent", 3, 0, 100);
        // The defaults place unknown modded enchantments in tier 2, so they must be deposited as
        // books before a table offers them.
        UNCLASSIFIED_ENCHANTMENT_TIER = builder
                .comment("Tier for enchantments from other mods that none of our tier tags classifies.",
                        "1 = common, available in a fresh table's base pool.",
                        "2 = arcane, must be unlocked by depositing a book.",
                        "Tier 3 is never assigned automatically: it is reserved for hand-curated boss rewards.")
                .defineInRange("unclassifiedEnchantmentTier", 2, 1, 2);
        UNCLASSIFIED_COUNT_FOR_LEVEL = builder
                .comment("Whether unclassified modded enchantments count toward the table level.",
                        "Turn off in packs with many enchantment mods to keep the pace of progression: only",
                        "enchantments in the curated tier tags advance the table then.")
                .define("unclassifiedCountForLevel", true);
        UNCLASSIFIED_AUTO_REVEAL = builder
                .comment("Whether unclassified modded enchantments that are neither curses nor treasure can also",
                        "be revealed by Unknown Tomes and appear on tier 2 books, alongside the entries in the",
                        "#fairytales_magic:revealable tag.")
                .define("unclassifiedAutoReveal", true);
        LIBRARIAN_TOME_TRADE = builder
                .comment("Whether master librarians sell Unknown Tomes.")
                .define("librarianTomeTrade", true);
        WANDERER_TOME_TRADE = builder
                .comment("Whether the wandering trader can rarely sell Unknown Tomes.")
                .define("wandererTomeTrade", true);
        FARMER_GARDENER_TRADE = builder
                .comment("Whether master farmers sell the Master Gardener book.")
                .define("farmerGardenerTrade", true);
        // Empty by default, so every integration runs; compatEnabled reads this list through its
        // cached set rather than directly.
        DISABLED_COMPAT_MODS = builder
                .comment("Mod ids whose integration is switched off: their bosses drop no books, every loot",
                        "modifier skips their structures, and their enchantments classify as if no hand-made",
                        "compatibility existed.")
                .defineListAllowEmpty("disabledCompatMods", List.of(), () -> "", o -> o instanceof String);
        HIDE_GUEST_BUTTONS = builder
                .comment("Another mod's buttons -- a chest sorter's, most often -- anchor to the vanilla corner",
                        "of a container screen, which on the table screen is inside the drawn panel rather than",
                        "beside it. On, such a button is hidden for as long as the table screen is open; there is",
                        "nothing to sort in a stash of books or a ritual's offerings anyway. Off, every button",
                        "stays exactly where its own mod put it.")
                .define("hideGuestButtons", true);
        // build() has to come after every define call, since values defined later would not belong
        // to SERVER_SPEC; each static final field here must also be assigned exactly once before
        // the initializer ends.
        SERVER_SPEC = builder.build();
    }

    /**
     * The live value once the config is loaded, its default before that.
     */
    public static <T> T orDefault(final ModConfigSpec.ConfigValue<T> value) {
        // Calling get() on a value whose spec is not loaded fails in NeoForge, so the load check
        // comes first; before loading, for example, DISABLED_COMPAT_MODS yields its empty default
        // list.
        return SERVER_SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * A null value means not yet built. The field is volatile so a set built on one thread is seen
     * fully built by others; two threads may both build it at once, each from the same current
     * list.
     */
    private static volatile Set<String> disabledCompat;

    /** Drops the cached set so the next check re-reads the list. */
    public static void forgetDisabledCompat() {
        // Without this call, compatEnabled keeps answering from the set it built first, even after
        // the configured list has changed.
        disabledCompat = null;
    }

    /**
     * False when the operator switched this mod's integration off. Vanilla and this mod
     * itself are always enabled.
     */
    public static boolean compatEnabled(final String modid) {
        // These two ids return true before the list is consulted, so listing "minecraft" in
        // disabledCompatMods has no effect.
        if ("minecraft".equals(modid) || "fairytales_magic".equals(modid)) return true;
        // The volatile field is read once into a local, so the null check and the lookup use the
        // same set even if another thread clears the cache in between.
        Set<String> disabled = disabledCompat;
        if (disabled == null) {
            // Set.copyOf drops duplicate ids and gives an unmodifiable set. If this runs before
            // the config loads, the empty default is cached and every mod counts as enabled until
            // forgetDisabledCompat is called.
            disabled = Set.copyOf(orDefault(FairytaleConfig.DISABLED_COMPAT_MODS));
            disabledCompat = disabled;
        }
        // Matching is exact and case-sensitive, so "Create" does not disable "create"; modid must
        // not be null, since contains(null) on a Set.copyOf set throws NullPointerException.
        return !disabled.contains(modid);
    }

    /**
     * The class only holds static config values and helpers, so the private constructor keeps it
     * from being instantiated.
     */
    private FairytaleConfig() {}
}
