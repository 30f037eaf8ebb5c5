package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

/**
 * Adds the mod's villager and wandering-trader offers and keeps boss-tier books out of
 * trades: such a book offer is either dropped or, when {@code librarian_tome_trade} is on,
 * turned into an offer for Unknown Tomes.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class FairytaleTradeEventHandler {

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        if (event.getType() == VillagerProfession.FARMER) {
            // Level 5 is the master tier. Config is checked when an offer is rolled, so this
            // listing is added even when the trade is off.
            event.getTrades().get(5).add(masterGardenerBook());
        }
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        // The toggle is read each time an offer is rolled, not when this event fires, so the
        // config's current value decides.
        event.getRareTrades().add(gated(FairytaleConfig.WANDERER_TOME_TRADE,
                new BasicItemListing(new ItemStack(Items.EMERALD, 24),
                        new ItemStack(ModItems.UNKNOWN_TOME.get()), 1, 5, 0.05F)));
    }

    /** Runs last so listings added by other handlers are wrapped as well. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void keepBossTierOutOfVillagerTrades(VillagerTradesEvent event) {
        // Every listing of every level is wrapped. The boss-tier check only runs when a listing
        // actually produces an offer.
        event.getTrades().values().forEach(listings -> listings.replaceAll(
                FairytaleTradeEventHandler::withoutBossTier));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void keepBossTierOutOfWandererTrades(WandererTradesEvent event) {
        event.getGenericTrades().replaceAll(FairytaleTradeEventHandler::withoutBossTier);
        event.getRareTrades().replaceAll(FairytaleTradeEventHandler::withoutBossTier);
    }

    /**
     * Handles boss-tier offers already stored on a merchant when its trading screen opens,
     * which the listing wrappers never saw.
     */
    @SubscribeEvent
    public static void sweepBossTierOffTradingScreens(PlayerContainerEvent.Open event) {
        if (!(event.getContainer() instanceof MerchantMenu menu)) return;
        MerchantOffers offers = menu.getOffers();
        // Walks backwards so removing index i does not shift entries that are still to be visited.
        for (int i = offers.size() - 1; i >= 0; i--) {
            MerchantOffer offer = offers.get(i);
            // A null result leaves the offer as it is. Any other result marks it for removal or
            // conversion.
            if (EnchantedBooks.withoutBossTier(offer.getResult()) == null) continue;
            if (!tomesAreTraded()) {
                offers.remove(i);
            } else {
                // Keeps uses and demand, so a partly used offer stays partly used. Only the result
                // changes.
                offers.set(i, new MerchantOffer(
                        offer.getItemCostA(), offer.getItemCostB(), tomesFor(offer.getResult()),
                        offer.getUses(), offer.getMaxUses(), offer.getXp(),
                        offer.getPriceMultiplier(), offer.getDemand()));
            }
        }
    }

    /** Drops a boss-tier book offer, or swaps its result for tomes when that trade is enabled. */
    private static VillagerTrades.ItemListing withoutBossTier(VillagerTrades.ItemListing delegate) {
        return (trader, random) -> {
            MerchantOffer offer = delegate.getOffer(trader, random);
            // A null offer from the delegate passes straight through.
            if (offer == null || EnchantedBooks.withoutBossTier(offer.getResult()) == null) return offer;
            if (!tomesAreTraded()) return null;
            // Costs, max uses, xp and price multiplier are kept. Only the result becomes tomes.
            return new MerchantOffer(offer.getItemCostA(), offer.getItemCostB(), tomesFor(offer.getResult()),
                    offer.getMaxUses(), offer.getXp(), offer.getPriceMultiplier());
        };
    }

    /** One tome per stored enchantment, at least one and at most a full stack. */
    private static ItemStack tomesFor(ItemStack book) {
        ItemStack tomes = new ItemStack(ModItems.UNKNOWN_TOME.get());
        // Counts distinct stored enchantments. For example, 3 enchantments give 3 tomes, and a
        // book with none gives 0, clamped up to 1 tome.
        int carried = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY).keySet().size();
        tomes.setCount(Mth.clamp(carried, 1, tomes.getMaxStackSize()));
        return tomes;
    }

    private static boolean tomesAreTraded() {
        // An unloaded server config counts as off, so boss-tier offers are dropped rather than
        // converted.
        return FairytaleConfig.SERVER_SPEC.isLoaded() && FairytaleConfig.LIBRARIAN_TOME_TRADE.get();
    }

    /** Master farmer offer for a revealed Master Gardener book, when enabled in config. */
    private static VillagerTrades.ItemListing masterGardenerBook() {
        return (trader, random) -> {
            // Returning null means the farmer gets no offer from this listing.
            if (!FairytaleConfig.SERVER_SPEC.isLoaded() || !FairytaleConfig.FARMER_GARDENER_TRADE.get()) return null;
            // The price is 24 emeralds plus a book, with 2 uses, 15 xp and a 0.2 price multiplier.
            // If the enchantment is not in the registry, no offer is made.
            return trader.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolder(FairytaleEnchantments.MASTER_GARDENER)
                    .map(gardener -> new MerchantOffer(
                            new ItemCost(Items.EMERALD, 24), Optional.of(new ItemCost(Items.BOOK)),
                            EnchantedBooks.revealedBook(gardener), 2, 15, 0.2F))
                    .orElse(null);
        };
    }

    /** Offers the delegate's trade only while the given config toggle is on. */
    private static VillagerTrades.ItemListing gated(ModConfigSpec.BooleanValue toggle,
                                                    VillagerTrades.ItemListing delegate) {
        // If the config is not loaded, this is treated the same as the toggle being off.
        return (trader, random) -> FairytaleConfig.SERVER_SPEC.isLoaded() && toggle.get()
                ? delegate.getOffer(trader, random) : null;
    }

    private FairytaleTradeEventHandler() {}
}
