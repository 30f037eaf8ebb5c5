package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.event.EnchantingTableInteractionHandler;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The table level readout line, built from the client-side cache. Display only — the server keeps
 * the authority.
 */
public final class TableLevelReadout {

    private TableLevelReadout() {}

    /** "Table Level: ..." with the level rendered through {@link TablePool#levelLabel}. */
    public static MutableComponent label(int level) {
        // The translation takes the rendered level label as its argument.
        return Component.translatable("tooltip.fairytales_magic.table_level",
                TablePool.levelLabel(level));
    }

    /**
     * The readout line for a table block, or null while the rework is inactive.
     */
    public static @Nullable MutableComponent atBlock(BlockPos pos) {
        // Null tells the caller to omit the line entirely.
        if (!EnchantingTableInteractionHandler.reworkActive()) return null;
        return label(TableLevelClientCache.levelAt(pos));
    }
}
