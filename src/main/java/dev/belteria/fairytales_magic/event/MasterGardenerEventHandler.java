package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Crops;
import dev.belteria.fairytales_magic.api.util.Enchants;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Master Gardener: harvesting a ripe crop with the enchanted tool yields the crop drops and
 * replants a fresh sprout in its place, at the cost of one matching seed. The enchanted tool
 * also cannot break sprouts or the root of a stalk plant.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class MasterGardenerEventHandler {

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)
                || !replants(event.getTool())) {
            return;
        }

        // This is the broken block's state. The world position is checked separately below.
        BlockState state = event.getState();
        if (!Crops.isCrop(state) || !Crops.isRipe(state)) {
            return;
        }

        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        // The spot must be replaceable and the sprout must be able to survive there.
        BlockState sprout = state.getBlock().defaultBlockState();
        if (!level.getBlockState(pos).canBeReplaced() || !sprout.canSurvive(level, pos)) {
            return;
        }

        // Without a seed, nothing is replanted.
        if (!takeSeed(player, event.getDrops(), state.getBlock())) {
            return;
        }

        // Place the fresh sprout and announce the planting.
        level.setBlockAndUpdate(pos, sprout);
        level.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** The enchanted tool cannot break sprouts or the root block of a stalk plant. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only the main-hand item is checked.
        if (!replants(event.getPlayer().getMainHandItem())) {
            return;
        }
        var state = event.getState();
        if (Crops.isSprout(state) || Crops.isStalkRoot(event.getLevel(), event.getPos(), state)) {
            event.setCanceled(true);
        }
    }

    /** Whether the harvesting tool carries the Master Gardener enchantment. */
    private static boolean replants(ItemStack tool) {
        return Enchants.grantedLevel(tool, FairytaleEnchantments.MASTER_GARDENER) > 0;
    }

    /**
     * Takes one seed of the crop, from the drops first and otherwise from the player's
     * inventory. Returns whether a seed was actually found.
     */
    private static boolean takeSeed(ServerPlayer player, List<ItemEntity> drops, Block crop) {
        // Seeds from the harvest's own drops are spent before any from the inventory.
        var drop = drops.iterator();
        while (drop.hasNext()) {
            ItemEntity entity = drop.next();
            if (!Crops.isSeedOf(entity.getItem(), crop)) {
                continue;
            }
            // The item is shrunk on a copy and set back. When the last seed is used, the entity is
            // dropped from the list instead.
            ItemStack left = entity.getItem().copy();
            left.shrink(1);
            if (left.isEmpty()) {
                drop.remove();
            } else {
                entity.setItem(left);
            }
            return true;
        }
        var inventory = player.getInventory();
        // The first matching slot in inventory order gives up the seed.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (Crops.isSeedOf(inventory.getItem(slot), crop)) {
                inventory.removeItem(slot, 1);
                return true;
            }
        }
        return false;
    }

    private MasterGardenerEventHandler() {}
}
