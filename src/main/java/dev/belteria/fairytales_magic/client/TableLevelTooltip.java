/*
 * Adds one coloured table-level line to item tooltips. When a stack carries the TABLE_LEVEL data
 * component, its value is passed to TablePool.rank to pick the colour, and the text itself comes
 * from TableLevelReadout.label.
 */
package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-side tooltip line showing the table level stored on an item.
 */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class TableLevelTooltip {

    private TableLevelTooltip() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        Integer tableLevel = event.getItemStack().get(ModDataComponents.TABLE_LEVEL.get());
        // A null means the stack has no table level component, and then no line is added.
        if (tableLevel != null) {
            // Colour by rank: gold for rank 0, green for rank 1, aqua above.
            ChatFormatting colour = switch (TablePool.rank(tableLevel)) {
                case 0 -> ChatFormatting.GOLD;
                case 1 -> ChatFormatting.GREEN;
                default -> ChatFormatting.AQUA;
            };
            // The line is appended to the end of the tooltip list, so it comes after every line
            // already added.
            event.getToolTip().add(TableLevelReadout.label(tableLevel).withStyle(colour));
        }
    }
}
