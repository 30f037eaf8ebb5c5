/*
 * Replaces a block's drops with a loot-table roll when a server player breaks a tagged block with
 * an Ore Miner tool and a percent check passes. onBlockDrops filters by breaker, enchantment and
 * tag, draws the chance, then calls roll, which builds block loot parameters and asks the server's
 * reloadable registries for the table. Only a non-empty roll clears and refills the drop list. The
 * HIGH priority lets later handlers at normal or lower priority see the replaced list.
 */
package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Drops;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.config.FairytaleConfig;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Ore Miner: mining a block in the {@code fairytales_magic:ore_miner_stone} tag with the enchanted
 * tool has a configurable percent chance ({@link FairytaleConfig#ORE_MINER_CHANCE_PERCENT}) to
 * replace the block's drops with a roll from the {@code fairytales_magic:ore_miner} loot table.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class OreMinerEventHandler {

    /**
     * The tag's blocks and the table's contents come from data, so changing which blocks qualify
     * or what drops needs no code change.
     */
    public static final TagKey<Block> STONE =
            TagKey.create(Registries.BLOCK, FairyTalesMagic.id("ore_miner_stone"));
    public static final ResourceKey<LootTable> ORES =
            ResourceKey.create(Registries.LOOT_TABLE, FairyTalesMagic.id("ore_miner"));

    /** When the chance misses or the roll yields nothing, {@code event.getDrops()} stays untouched. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) {
            return;
        }
        if (!Enchants.has(event.getTool(), FairytaleEnchantments.ORE_MINER)
                || !event.getState().is(STONE)) {
            return;
        }
        // Percent chance from the config.
        ServerLevel level = event.getLevel();
        int chance = FairytaleConfig.ORE_MINER_CHANCE_PERCENT.get();
        // nextInt(100) yields 0 to 99, so a chance of 30 passes on the 30 values 0 to 29, a chance
        // of 100 or more always passes, and 0 or less returns before any draw.
        if (chance <= 0 || level.random.nextInt(100) >= chance) {
            return;
        }
        List<ItemStack> rollDrops = roll(level, event, player);
        if (rollDrops.isEmpty()) {
            return;
        }
        event.getDrops().clear();
        for (ItemStack drop : rollDrops) {
            // Each rolled stack is wrapped as an item entity at the block position, so the list
            // keeps holding entities like the drops it replaced.
            event.getDrops().add(Drops.atBlock(level, event.getPos(), drop));
        }
    }

    private static List<ItemStack> roll(ServerLevel level, BlockDropsEvent event, ServerPlayer player) {
        // The BLOCK parameter set requires origin, block state and tool, and create fails if one
        // is missing; THIS_ENTITY is optional there, so it is added with withOptionalParameter.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, event.getPos().getCenter())
                .withParameter(LootContextParams.BLOCK_STATE, event.getState())
                .withParameter(LootContextParams.TOOL, event.getTool())
                .withOptionalParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.BLOCK);
        return level.getServer().reloadableRegistries().getLootTable(ORES).getRandomItems(params);
    }

    private OreMinerEventHandler() {}
}
