/*
 * Registers a client-side Jade block component for enchanting tables whose tooltip line comes from
 * TableLevelReadout.atBlock for the hovered position. The provider is a single stateless enum
 * instance, identified to Jade by a UID in the mod's namespace. When the readout yields nothing,
 * the tooltip is left unchanged.
 */
package dev.belteria.fairytales_magic.compat;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.client.TableLevelReadout;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.EnchantingTableBlock;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade integration: hovering an enchanting table shows its level readout.
 */
@WailaPlugin
public class FairytalesJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(TableLevelProvider.INSTANCE, EnchantingTableBlock.class);
    }

    private enum TableLevelProvider implements IBlockComponentProvider {
        INSTANCE;

        /**
         * Built once as the enum is initialized; Jade uses it to identify this provider.
         */
        private static final ResourceLocation UID = FairyTalesMagic.id("table_level");

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            Component line = TableLevelReadout.atBlock(accessor.getPosition());
            // A null readout means no line for this block, so no blank entry is added.
            if (line != null) {
                tooltip.add(line);
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
