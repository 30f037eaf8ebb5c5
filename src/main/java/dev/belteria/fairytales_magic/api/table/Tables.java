package dev.belteria.fairytales_magic.api.table;

import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;

/** Read access to an enchanting table's level and rank. */
public final class Tables {

    /** The level a table has reached. */
    public static int level(EnchantingTableBlockEntity table) {
        // Each method here forwards to TablePool or the config unchanged. What a table below any
        // rank reports is decided there.
        return TablePool.tableLevel(table);
    }

    /** The rank a table has reached. */
    public static int rank(EnchantingTableBlockEntity table) {
        return TablePool.rank(table);
    }

    /** The display label for a table level. */
    public static Component levelLabel(int level) {
        return TablePool.levelLabel(level);
    }

    /** An enchantment's tier. */
    public static int tierOf(Holder<Enchantment> enchantment) {
        return TablePool.tierOf(enchantment);
    }

    /** The highest level a table can reach, from the config. */
    public static int maxLevel() {
        // Read from the config on every call. No value is kept here.
        return FairytaleConfig.orDefault(FairytaleConfig.MAX_TABLE_LEVEL);
    }

    private Tables() {}
}
