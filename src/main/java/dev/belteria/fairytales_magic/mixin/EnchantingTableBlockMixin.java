package dev.belteria.fairytales_magic.mixin;

import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.event.EnchantingTableInteractionHandler;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gives the enchanting table a comparator output and restores the table level and features an
 * item carries when it is placed. With the rework off the output signal stays at zero.
 */
@Mixin(EnchantingTableBlock.class)
public class EnchantingTableBlockMixin {

    /**
     * Always true, so comparators keep polling getAnalogOutputSignal. The zero it returns while
     * the rework is off is what keeps the output flat.
     */
    protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

    /**
     * Applies the {@code table_level} and {@code table_features} components of the placed item
     * to the new table.
     */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
            LivingEntity placer, ItemStack placedItem) {
        Integer carriedLevel = placedItem.get(ModDataComponents.TABLE_LEVEL.get());
        Integer carriedFeatures = placedItem.get(ModDataComponents.TABLE_FEATURES.get());
        // An item with neither component returns before the block entity lookup.
        if (carriedLevel == null && carriedFeatures == null) return;
        // Does nothing when the position holds no enchanting table block entity.
        if (!(level.getBlockEntity(pos) instanceof EnchantingTableBlockEntity table)) return;
        // Level and features are applied independently. An item carrying only one of them leaves
        // the other as the new table already has it.
        if (carriedLevel != null) TablePool.setTableLevel(table, carriedLevel);
        if (carriedFeatures != null) TablePool.setFeatures(table, carriedFeatures);
        // Clients learn the restored level, as after any other change of it.
        TableLevelSync.sync(table);
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Checked first, so a table with books still gives zero while the rework is off.
        if (!EnchantingTableInteractionHandler.reworkActive()) return 0;
        if (!(level.getBlockEntity(pos) instanceof EnchantingTableBlockEntity table)) return 0;
        return TablePool.bookSignal(table);
    }
}
