// Stand-in for NeoForge's net.neoforged.neoforge.event.EventHooks.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

/** NeoForge's event-firing hooks. */
public final class EventHooks {
    /** Fires {@link EnchantmentLevelSetEvent} for a table row and returns the (possibly changed) level. */
    public static int onEnchantmentLevelSet(Level level, BlockPos pos, int row, int power, ItemStack item, int enchantLevel) {
        return NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(level, pos, row, power, item, enchantLevel)).getEnchantLevel();
    }

    private EventHooks() {}
}
