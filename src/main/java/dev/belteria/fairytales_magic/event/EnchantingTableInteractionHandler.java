package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Replaces the vanilla enchanting table interaction with the fairytale enchanting menu while the
 * rework is active, and lets players deposit enchanted books and Unknown Tomes into the table.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class EnchantingTableInteractionHandler {

    private static final Component TITLE = Component.translatable("container.fairytales_magic.fairytale_enchanting");

    /** Whether the deferral has already been logged, so it is logged only once. */
    private static boolean deferLogged;

    /** Cached result of the deferToMods lookup; null until it has been probed. */
    private static volatile Optional<String> deferringTo;

    /** Clears the cached deferral so the next check probes the loaded mods again. */
    public static void forgetDeferral() {
        deferringTo = null;
    }

    /**
     * True when the server config is loaded, none of the configured mods to defer to is loaded and
     * the rework is enabled in the config.
     */
    public static boolean reworkActive() {
        // Nothing is cached before the server config loads, so the first probe uses the loaded
        // config values.
        if (!FairytaleConfig.SERVER_SPEC.isLoaded()) return false;
        Optional<String> defer = deferringTo;
        if (defer == null) {
            // Config entries are turned into strings before they are matched as mod ids; the first
            // loaded one decides.
            defer = FairytaleConfig.DEFER_TO_MODS.get().stream()
                    .map(String::valueOf)
                    .filter(ModList.get()::isLoaded)
                    .findFirst();
            deferringTo = defer;
        }
        if (defer.isPresent()) {
            if (!deferLogged) {
                deferLogged = true;
                FairyTalesMagic.LOGGER.info(
                        "Enchanting table rework disabled: deferring to '{}' (deferToMods config)",
                        defer.get());
            }
            return false;
        }
        // A deferral overrides this setting, even when the rework is enabled.
        return FairytaleConfig.REWORK_ENCHANTING_TABLE.get();
    }

    /**
     * HIGH priority lets this handler cancel the event before normal-priority handlers see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!reworkActive()) return;
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!level.getBlockState(pos).is(Blocks.ENCHANTING_TABLE)) return;

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        // Sneaking with a main-hand item that cannot be deposited keeps the vanilla behaviour, in the
        // off hand's pass too.
        ItemStack mainHand = player.getMainHandItem();
        if (player.isSecondaryUseActive() && !mainHand.isEmpty() && !isDepositable(mainHand)) {
            return;
        }
        // Canceled on both sides, so the vanilla enchanting screen never opens.
        event.setCanceled(true);

        if (level.isClientSide()) {
            // The client only reports success; the deposit or menu is handled on the server.
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (!(level.getBlockEntity(pos) instanceof EnchantingTableBlockEntity table)
                || !(player instanceof ServerPlayer serverPlayer)) {
            event.setCancellationResult(InteractionResult.PASS);
            return;
        }

        // A depositable book in the main hand is deposited instead of opening the menu.
        if (isDepositable(held)) {
            depositHeldBook(serverPlayer, table, held);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }
        // With an empty main hand, a depositable book in the offhand is deposited instead.
        ItemStack offhand = player.getOffhandItem();
        // The offhand is checked only with an empty main hand; any other main-hand item opens the
        // menu.
        if (held.isEmpty() && isDepositable(offhand)) {
            depositHeldBook(serverPlayer, table, offhand);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // The number of offering seats is sent along so the client can build the same menu.
        serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) ->
                new FairytaleEnchantmentMenu(id, inv, ContainerLevelAccess.create(level, pos), table), TITLE),
                buf -> buf.writeVarInt(FairytaleEnchantmentMenu.offeringSeats(table)));
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    /**
     * Left-clicking a table with a depositable book deposits it instead of starting to break the
     * table. Only the START action is handled; breaking otherwise works as usual.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Only START is handled; abort and stop actions of breaking pass through.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        if (!reworkActive()) return;
        Level level = event.getLevel();
        if (!level.getBlockState(event.getPos()).is(Blocks.ENCHANTING_TABLE)) return;
        ItemStack held = event.getItemStack();
        if (!isDepositable(held)) return;
        // Canceled on the client too, so the client does not begin breaking while the server
        // deposits.
        event.setCanceled(true);
        if (!level.isClientSide()
                && level.getBlockEntity(event.getPos()) instanceof EnchantingTableBlockEntity table
                && event.getEntity() instanceof ServerPlayer serverPlayer) {
            depositHeldBook(serverPlayer, table, held);
        }
    }

    /** Unknown Tomes and enchanted books with at least one stored enchantment can be deposited. */
    private static boolean isDepositable(ItemStack stack) {
        return stack.is(ModItems.UNKNOWN_TOME.get())
                || (stack.is(Items.ENCHANTED_BOOK)
                        && !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty());
    }

    /**
     * Deposits the held book into the table's pool. The book is consumed unless the player has
     * infinite materials; books that add no new enchantment, or a full pool, are refused with a
     * message.
     */
    private static void depositHeldBook(ServerPlayer player, EnchantingTableBlockEntity table, ItemStack held) {
        long now = player.level().getGameTime();
        long posKey = table.getBlockPos().asLong();
        // Ignore a repeated deposit at the same table within 8 ticks.
        if (now - player.getData(ModAttachments.LAST_DEPOSIT_AT) < 8
                && player.getData(ModAttachments.LAST_DEPOSIT_POS) == posKey) {
            return;
        }
        // Recorded before the checks below, so a refused or useless book also starts the 8-tick
        // window.
        player.setData(ModAttachments.LAST_DEPOSIT_AT, now);
        player.setData(ModAttachments.LAST_DEPOSIT_POS, posKey);
        // Read before shrink, because shrinking the last book leaves an empty stack that no longer
        // matches the tome.
        boolean wasUnknownTome = held.is(ModItems.UNKNOWN_TOME.get());
        // Judged against the enchantments unlocked at this table. A book that adds nothing is kept
        // and does not reach the pool.
        if (!TablePool.addsNewEnchantment(TablePool.unlockedAt(table), held, player.level().registryAccess())) {
            player.displayClientMessage(Component.translatable("message.fairytales_magic.book_nothing_new"), true);
            return;
        }
        // A false return from depositBook is reported as a full pool, and the book is kept.
        if (TablePool.depositBook(table, held)) {
            // Players with infinite materials keep the book after depositing it.
            if (!player.hasInfiniteMaterials()) {
                held.shrink(1);
            }
            FairytaleAdvancements.creditTableBooks(player, table);
            player.level().playSound(null, table.getBlockPos(), SoundEvents.BOOK_PUT,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            player.displayClientMessage(Component.translatable(wasUnknownTome
                            ? "message.fairytales_magic.tome_deposited"
                            : "message.fairytales_magic.book_deposited"), true);
        } else {
            player.displayClientMessage(Component.translatable("message.fairytales_magic.table_pool_full"), true);
        }
    }
}
