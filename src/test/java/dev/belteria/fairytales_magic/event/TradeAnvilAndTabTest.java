/*
 * Tests for the mod's villager trades, anvil handling and creative-tab entries. The trade tests
 * call item listings against one villager and read back the sold stack. Null means the listing
 * made no offer, which is how disabled switches show up. The anvil tests either post
 * AnvilUpdateEvent and read its cancellation, or drive a real AnvilMenu and take the result. Item
 * rules registered through ItemRules let tests deny enchantments or watch anvil results.
 */
package dev.belteria.fairytales_magic.event;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.book;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.rule.ItemRule;
import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.registry.ModItems;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

import org.junit.jupiter.api.Test;

class TradeAnvilAndTabTest {
    /**
     * One villager is created on the shared level and reused as the trader for every listing call.
     */
    private static final Entity TRADER = EntityType.VILLAGER.create(level());

    private static ItemStack sold(VillagerTrades.ItemListing listing) {
        MerchantOffer offer = listing.getOffer(TRADER, level().getRandom());
        // A null offer is passed on as null so tests can assert that a switched-off listing sells
        // nothing.
        return offer == null ? null : offer.getResult();
    }

    /** A book of Voidslayer and Soul Imprint, both boss-tier. */
    private static ItemStack bossBook() {
        ItemStack book = book("fairytales_magic:void_slayer", 1);
        book.enchant(enchantment("fairytales_magic:soul_imprint"), 1);
        return book;
    }

    private static boolean refused(ItemStack left, ItemStack right, ServerPlayer player) {
        // The rename text is empty, so only the two inputs decide whether a handler refuses.
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", player)).isCanceled();
    }

    /** What an anvil makes of the two items: placed in its inputs, the result Shift-clicked out. */
    private static ItemStack anvil(ServerPlayer player, ItemStack left, ItemStack right) {
        // This opens a real anvil menu for the player. Slots 0 and 1 are the inputs; quick-moving
        // slot 2 takes the result as a Shift-click would.
        player.openMenu(new SimpleMenuProvider((id, inventory, who) -> new AnvilMenu(id, inventory), Component.empty()));
        player.containerMenu.getSlot(0).setByPlayer(left);
        player.containerMenu.getSlot(1).setByPlayer(right);
        return player.containerMenu.quickMoveStack(player, 2);
    }

    private static boolean inTab(String tab, Item item) {
        return GAME.creativeTabs.get(ResourceLocation.parse(tab)).stream().anyMatch(stack -> stack.is(item));
    }

    @Test
    void masterFarmersSellTheGardenerBookAndWanderersTheTomeWhileTheirSwitchesAreOn() {
        // This reads the first listing at the farmer's fifth trade level, and the first of the
        // wanderer's rare listings.
        VillagerTrades.ItemListing gardener = GAME.villagerTrades.get(VillagerProfession.FARMER).get(5).get(0);
        VillagerTrades.ItemListing tome = GAME.wandererRare.get(0);
        assertEquals(1, sold(gardener).get(DataComponents.STORED_ENCHANTMENTS).getLevel(enchantment("fairytales_magic:master_gardener")));
        assertTrue(sold(tome).is(ModItems.UNKNOWN_TOME.get()));
        // Both switches are off inside this block, and both listings then return no offer.
        try (var farmer = config(FairytaleConfig.FARMER_GARDENER_TRADE, false);
                var wanderer = config(FairytaleConfig.WANDERER_TOME_TRADE, false)) {
            assertNull(sold(gardener));
            assertNull(sold(tome));
        }
    }

    @Test
    void bossTierBookOffersBecomeTomesOrGoInNewListingsAndStoredOffers() {
        Int2ObjectOpenHashMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
        ItemStack emeralds = new ItemStack(Items.EMERALD, 20);
        trades.put(1, new ArrayList<>(List.of(new BasicItemListing(emeralds, bossBook(), 12, 5, 0.2F),
                new BasicItemListing(emeralds, book("minecraft:mending", 1), 12, 5, 0.2F))));
        // The event rewrites the list in place. The boss-tier book listing now sells 2 tomes,
        // matching the book's two boss-tier enchantments. The Mending listing is left alone.
        NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, VillagerProfession.LIBRARIAN));
        ItemStack tomes = sold(trades.get(1).get(0));
        assertTrue(tomes.is(ModItems.UNKNOWN_TOME.get()));
        assertEquals(2, tomes.getCount());
        assertTrue(sold(trades.get(1).get(1)).is(Items.ENCHANTED_BOOK));

        ServerPlayer player = GAME.join();
        MerchantOffers offers = new MerchantOffers();
        // This offer has already been used 3 times. Opening the merchant menu turns its result
        // into a tome and keeps the use count.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 20), Optional.empty(), bossBook(), 3, 12, 5, 0.2F, 0));
        SimpleMenuProvider merchant = new SimpleMenuProvider((id, inventory, who) -> new MerchantMenu(id, inventory, offers), Component.empty());
        player.openMenu(merchant);
        assertTrue(offers.get(0).getResult().is(ModItems.UNKNOWN_TOME.get()));
        assertEquals(3, offers.get(0).getUses());
        // With the librarian switch off, the rewritten listing offers nothing. A newly added
        // boss-book offer is removed when the menu opens again, so only the first offer is left.
        try (var off = config(FairytaleConfig.LIBRARIAN_TOME_TRADE, false)) {
            assertNull(sold(trades.get(1).get(0)));
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 20), Optional.empty(), bossBook(), 12, 5, 0.2F));
            player.openMenu(merchant);
            assertEquals(1, offers.size());
        }
    }

    @Test
    void theAnvilRefusesAnEnchantmentARuleDeniesOrAGroupPastItsLimit() {
        ServerPlayer player = GAME.join();
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1);
        sword.enchant(enchantment("minecraft:smite"), 1);
        // The sword already has Sharpness and Smite, so a third enchantment from the same group is
        // refused. Raising Sharpness to 2 adds no new member and is allowed.
        assertTrue(refused(sword, book("minecraft:bane_of_arthropods", 1), player));
        assertFalse(refused(sword, book("minecraft:sharpness", 2), player));
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        assertFalse(refused(pickaxe, book("minecraft:mending", 1), player));
        ItemRules.register(new ItemRule() {
            @Override
            public boolean denies(ItemStack item, Holder<Enchantment> enchantment) {
                // The check compares by identity, so the rule denies only this one pickaxe stack
                // and no other test's items.
                return item == pickaxe;
            }
        });
        assertTrue(refused(pickaxe, book("minecraft:mending", 1), player));
    }

    @Test
    void theAnvilKeepsSelfLevelingAtItsPaceThenShowsItsResultToItemRules() {
        ServerPlayer player = GAME.join();
        Holder<Enchantment> evolution = enchantment("fairytales_magic:evolution");
        List<ItemStack> seen = new ArrayList<>();
        ItemRules.register(new ItemRule() {
            @Override
            public void afterAnvil(ItemStack input, ItemStack result) {
                seen.add(input.copy());
                seen.add(result.copy());
            }
        });
        ItemStack left = enchanted(Items.DIAMOND_SWORD, "fairytales_magic:evolution", 1);
        // Two Evolution 1 swords do not combine into level 2; the result stays at 1. The rule
        // receives a copy of the left input and the taken result.
        ItemStack taken = anvil(player, left.copy(), enchanted(Items.DIAMOND_SWORD, "fairytales_magic:evolution", 1));
        assertEquals(1, taken.getEnchantmentLevel(evolution));
        assertEquals(2, seen.size());
        assertTrue(ItemStack.matches(left, seen.get(0)));
        assertTrue(ItemStack.matches(taken, seen.get(1)));
        // A level 2 and a level 1 input keep level 2.
        ItemStack second = anvil(player, enchanted(Items.DIAMOND_SWORD, "fairytales_magic:evolution", 2),
                enchanted(Items.DIAMOND_SWORD, "fairytales_magic:evolution", 1));
        assertEquals(2, second.getEnchantmentLevel(evolution));
    }

    @Test
    void theTomeAndTheTableSitInVanillaTabsAndTheTomeInTheModsOwn() {
        // The tome is expected in the vanilla ingredients tab and in the mod's own tab, and the
        // enchanting table in the redstone tab.
        assertTrue(inTab("minecraft:ingredients", ModItems.UNKNOWN_TOME.get()));
        assertTrue(inTab("minecraft:redstone_blocks", Items.ENCHANTING_TABLE));
        assertTrue(inTab("fairytales_magic:fairytales_magic", ModItems.UNKNOWN_TOME.get()));
    }
}
