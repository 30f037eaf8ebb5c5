/*
 * Registers with WTHIT a component for enchanting tables that appends the line from
 * TableLevelReadout.atBlock, the same readout the Jade plugin uses. As a result, both overlays
 * show identical text.
 */
package dev.belteria.fairytales_magic.compat;

import dev.belteria.fairytales_magic.client.TableLevelReadout;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaPlugin;
import mcp.mobius.waila.api.TooltipPosition;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.EnchantingTableBlock;

/**
 * WTHIT integration: hovering the enchanting table shows its level.
 */
public class FairytalesWthitPlugin implements IWailaPlugin {
    @Override
    public void register(IRegistrar registrar) {
        // BODY puts the readout in the tooltip's main section.
        registrar.addComponent(TableLevelProvider.INSTANCE, TooltipPosition.BODY, EnchantingTableBlock.class);
    }

    private enum TableLevelProvider implements IBlockComponentProvider {
        /**
         * One stateless instance serves every hovered table.
         */
        INSTANCE;

        @Override
        public void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
            Component line = TableLevelReadout.atBlock(accessor.getPosition());
            // Skips tables for which the readout returns null, so no empty line appears.
            if (line != null) {
                tooltip.addLine(line);
            }
        }
    }
}
