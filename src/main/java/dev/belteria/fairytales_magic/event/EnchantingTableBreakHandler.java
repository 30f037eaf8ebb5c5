package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.util.Drops;
import dev.belteria.fairytales_magic.enchanting.PoolBookContainer;
import dev.belteria.fairytales_magic.enchanting.RitualContainer;
import dev.belteria.fairytales_magic.enchanting.TableLapisContainer;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Breaking an enchanting table never destroys its contents: stored books, ritual items and lapis
 * drop as items, and the dropped table item keeps the table's level and feature mask.
 *
 * <p>Two paths cover this: BreakEvent for player breaks, and BlockDropsEvent for every other
 * removal. Each path empties the table's storage as it reads it, so every item drops only once.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class EnchantingTableBreakHandler {

    private EnchantingTableBreakHandler() {}

    /**
     * LOWEST priority runs after other handlers have had the chance to cancel the break.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // A canceled break leaves the table standing, so its contents must stay inside.
        if (event.isCanceled()) return;
        Level level = (Level) event.getLevel();
        if (!(level.getBlockEntity(event.getPos()) instanceof EnchantingTableBlockEntity table)) return;
        for (ItemStack item : drainContents(table)) {
            // BreakEvent has no drop list, so items are spawned directly. The storage is now
            // empty, so the BlockDropsEvent for the same break finds nothing to drop twice.
            popItem(level, event.getPos(), item, null);
        }
    }

    /**
     * receiveCanceled means the contents still come out when another handler canceled the drops;
     * skipping this case would lose them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBlockEntity() instanceof EnchantingTableBlockEntity table)) return;
        // With the drops canceled there is no drop list: the contents are spawned into the world instead.
        List<ItemEntity> drops = event.isCanceled() ? null : event.getDrops();
        if (drops != null) {
            // Without a drop list there is no table item to tag, so the level is carried only when
            // drops exist.
            carryLevel(table, drops);
        }
        for (ItemStack item : drainContents(table)) {
            popItem(event.getLevel(), event.getPos(), item, drops);
        }
    }

    /**
     * Stores the table's level and feature mask on the dropped enchanting table item. A level 1 table
     * without features drops unchanged.
     */
    private static void carryLevel(EnchantingTableBlockEntity table, List<ItemEntity> drops) {
        int lvl = TablePool.tableLevel(table);
        int features = TablePool.features(table);
        // A level 1 table without features drops without either component.
        if (lvl <= 1 && features == 0) return;
        for (ItemEntity drop : drops) {
            if (drop.getItem().is(Items.ENCHANTING_TABLE)) {
                // Only the first enchanting table item in the list is tagged.
                drop.getItem().set(ModDataComponents.TABLE_LEVEL.get(), lvl);
                if (features != 0) {
                    drop.getItem().set(ModDataComponents.TABLE_FEATURES.get(), features);
                }
                return;
            }
        }
    }

    /**
     * Returns copies of every stored item and clears the storage each one came from. The list is
     * empty when the table stores nothing.
     */
    private static List<ItemStack> drainContents(EnchantingTableBlockEntity table) {
        List<ItemStack> contents = new ArrayList<>();
        // Pool books: from the live container when present, otherwise from the stored contents.
        if (table.hasData(ModAttachments.TABLE_POOL_CONTAINER)
                || table.hasData(ModAttachments.TABLE_BOOKS)) {
            if (table.hasData(ModAttachments.TABLE_POOL_CONTAINER)) {
                PoolBookContainer books = table.getData(ModAttachments.TABLE_POOL_CONTAINER);
                // Stacks are copied before clearContent, so clearing the container does not empty
                // the returned items.
                for (int s = 0; s < books.getContainerSize(); s++) {
                    ItemStack stack = books.getItem(s);
                    if (!stack.isEmpty()) contents.add(stack.copy());
                }
                books.clearContent();
            } else {
                ItemContainerContents stored = table.getData(ModAttachments.TABLE_BOOKS);
                stored.nonEmptyItemsCopy().forEach(contents::add);
            }
            // Runs in both branches, so the stored contents cannot be read again after the live
            // container was emptied.
            table.setData(ModAttachments.TABLE_BOOKS, ItemContainerContents.EMPTY);
        }
        // Ritual items.
        if (table.hasData(ModAttachments.TABLE_RITUAL_CONTAINER) || table.hasData(ModAttachments.TABLE_RITUAL)) {
            // The container comes from TablePool.ritualContainer and is cleared after copying, so
            // a second drain yields no ritual items.
            RitualContainer ritual = TablePool.ritualContainer(table);
            for (int i = 0; i < ritual.getContainerSize(); i++) {
                ItemStack stack = ritual.getItem(i);
                if (!stack.isEmpty()) contents.add(stack.copy());
            }
            ritual.clearContent();
        }
        // Lapis, from the live container or the stored contents.
        if (table.hasData(ModAttachments.TABLE_LAPIS_CONTAINER) || table.hasData(ModAttachments.TABLE_LAPIS)) {
            if (table.hasData(ModAttachments.TABLE_LAPIS_CONTAINER)) {
                TableLapisContainer lapis = table.getData(ModAttachments.TABLE_LAPIS_CONTAINER);
                // The lapis container is read at slot 0 only.
                ItemStack stack = lapis.getItem(0);
                if (!stack.isEmpty()) contents.add(stack.copy());
                lapis.clearContent();
            } else {
                table.getData(ModAttachments.TABLE_LAPIS).nonEmptyItemsCopy().forEach(contents::add);
            }
            // Cleared in both branches, matching the pool books above.
            table.setData(ModAttachments.TABLE_LAPIS, ItemContainerContents.EMPTY);
        }
        return contents;
    }

    /**
     * Adds the item to the drop list when there is one, otherwise spawns it into the world.
     */
    private static void popItem(Level level, BlockPos pos, ItemStack item, List<ItemEntity> drops) {
        // The entity is created either way; only where it goes depends on whether a drop list
        // exists.
        ItemEntity entity = Drops.atBlock(level, pos, item);
        if (drops != null) {
            drops.add(entity);
        } else {
            level.addFreshEntity(entity);
        }
    }
}
