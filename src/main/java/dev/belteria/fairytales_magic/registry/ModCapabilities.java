package dev.belteria.fairytales_magic.registry;

import dev.belteria.fairytales_magic.enchanting.TablePool;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** What automation sees of the mod's blocks. */
public final class ModCapabilities {

    /**
     * The enchanting table's item handler: its lapis, pool and ritual containers in that order, so
     * hoppers and pipes go through each container's canPlaceItem.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.ENCHANTING_TABLE,
                (table, side) -> new CombinedInvWrapper(
                        new InvWrapper(TablePool.lapisContainer(table)),
                        new InvWrapper(TablePool.container(table)),
                        new InvWrapper(TablePool.ritualContainer(table))));
    }

    private ModCapabilities() {}
}
