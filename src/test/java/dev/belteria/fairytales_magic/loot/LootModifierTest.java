/*
 * Checks the mod's global loot modifiers, first on a test chest table and then on book stacks
 * built by hand. The first test rolls the table with fixed chest parameters and reads the result
 * by position: enchanted gear at index 0 and added books after it. It then rolls again with config
 * switches turned off, each one only inside a try-with-resources block. The second test calls
 * NeoForge's modifyLoot on its own list and checks that some enchantments are taken off books, and
 * that a book left with none becomes a plain book.
 */
package dev.belteria.fairytales_magic.loot;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.book;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.config.FairytaleConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

import org.junit.jupiter.api.Test;

/** The test table fairytales_magic_test:chests/spoils (an iron pickaxe) is targeted by test modifiers of each type at chance 1. */
class LootModifierTest {
    /**
     * Built once and shared by every roll. The chest parameter set requires an origin, which is
     * why one is given.
     */
    private static final LootParams CHEST = new LootParams.Builder(level())
            .withParameter(LootContextParams.ORIGIN, new Vec3(2010, 64, 0)).create(LootContextParamSets.CHEST);

    /**
     * Each call draws the table afresh. The assertions rely on the result already holding what the
     * modifiers added.
     */
    private static List<ItemStack> roll() {
        return GAME.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.parse("fairytales_magic_test:chests/spoils"))).getRandomItems(CHEST);
    }

    /**
     * Enchanted books keep their enchantments in STORED_ENCHANTMENTS, not in the tag enchantments.
     * A stack without that component gives EMPTY, so getLevel returns 0 instead of failing.
     */
    private static ItemEnchantments stored(ItemStack stack) {
        return stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    @Test
    void modifiersAddBooksAndEnchantGearUnlessTheirSwitchOrTheTablesCompatIsOff() {
        List<ItemStack> loot = roll();
        // The pickaxe plus three added books.
        assertEquals(4, loot.size());
        assertEquals(1, loot.get(0).getTagEnchantments().size());
        assertTrue(loot.get(0).getTagEnchantments().keySet().iterator().next().is(FairytaleEnchantments.LOOT_GEAR));
        assertEquals(2, stored(loot.get(1)).getLevel(enchantment("fairytales_magic:fire_touch")));
        assertTrue(EnchantedBooks.isRevealable(stored(loot.get(3)).keySet().iterator().next()));
        Set<Integer> drawn = new HashSet<>();
        // Thirty fresh rolls must between them give exactly the levels 1 and 2 for the book at
        // index 2. This shows its level is drawn rather than fixed.
        for (int i = 0; i < 30; i++) drawn.add(stored(roll().get(2)).getLevel(enchantment("fairytales_magic:fury_of_neptune")));
        assertEquals(Set.of(1, 2), drawn);
        // With tier-2 books and enchanted gear both off, one book is gone and the pickaxe comes
        // back unenchanted.
        try (var tier2 = config(FairytaleConfig.TIER2_BOOKS_ENABLED, false);
                var gear = config(FairytaleConfig.ENCHANTED_GEAR_ENABLED, false)) {
            loot = roll();
            assertEquals(3, loot.size());
            assertFalse(loot.get(0).isEnchanted());
        }
        // Listing the test namespace as a disabled compat mod stops every modifier on this table,
        // leaving only the plain pickaxe.
        try (var compat = config(FairytaleConfig.DISABLED_COMPAT_MODS, List.of("fairytales_magic_test"))) {
            loot = roll();
            assertEquals(1, loot.size());
            assertFalse(loot.get(0).isEnchanted());
        }
    }

    @Test
    void bossTierEnchantmentsAreStrippedFromBooksAndABookLeftEmptyTurnsPlain() {
        // The book starts with sharpness 3 and gets void_slayer 1 added. Only sharpness may
        // survive.
        ItemStack mixed = book("minecraft:sharpness", 3);
        mixed.enchant(enchantment("fairytales_magic:void_slayer"), 1);
        // A count of 2 checks that turning the book plain keeps the stack size.
        ItemStack bossOnly = book("fairytales_magic:evolution", 1).copyWithCount(2);
        // The table id differs from the spoils table, and the modifiers run directly on the two
        // handmade stacks.
        LootContext context = new LootContext(CHEST, level().getRandom(), ResourceLocation.parse("fairytales_magic_test:chests/other"));
        List<ItemStack> loot = CommonHooks.modifyLoot(ObjectArrayList.of(mixed, bossOnly), context);
        assertEquals(1, stored(loot.get(0)).size());
        assertEquals(3, stored(loot.get(0)).getLevel(enchantment("minecraft:sharpness")));
        assertTrue(loot.get(1).is(Items.BOOK));
        assertEquals(2, loot.get(1).getCount());
    }
}
