/*
 * Tests for the enchantments that change drops. Each test posts a NeoForge event the way the game
 * would: block drops, block break, living drops, player login or item fished. It then checks the
 * mutated drop list, the tool, the world blocks, the player's inventory or the entities added to
 * the level. The helpers all work on the one TestGame level and join fresh players. Each test
 * works at its own x coordinate. Checks that depend on a config value run inside the
 * try-with-resources block that holds the override.
 */
package dev.belteria.fairytales_magic.event;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** The enchantments that change what blocks, mobs, deaths and catches give. */
class DropEnchantmentsTest {
    /**
     * AGE_7 runs from 0 to 7, so age 7 is a fully grown wheat crop; the Master Gardener tests
     * treat this state as ripe.
     */
    private static final BlockState RIPE_WHEAT = Blocks.WHEAT.defaultBlockState().setValue(BlockStateProperties.AGE_7, 7);

    private static List<ItemEntity> drops(ItemStack... stacks) {
        // The result is copied into an ArrayList because Stream.toList is unmodifiable, and the
        // handlers replace, add or remove entries in the list they are given.
        return new ArrayList<>(Arrays.stream(stacks).map(stack -> new ItemEntity(level(), 0, 0, 0, stack)).toList());
    }

    /** What NeoForge posts once a block broken by {@code breaker} with {@code tool} is gone. */
    private static void broken(BlockPos pos, BlockState state, List<ItemEntity> drops, Entity breaker, ItemStack tool) {
        // The block entity argument is null; every caller passes a block state that has none.
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level(), pos, state, null, drops, breaker, tool));
    }

    /**
     * Every call joins a new player, so the tests never share a player through this helper.
     */
    private static ServerPlayer holding(ItemStack stack) {
        ServerPlayer player = GAME.join();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    @Test
    void fireTouchSmeltsDropsTimesTheirCountKeepsTheRestAndWearsTheTool() {
        // This checks that the smelted result keeps its count: 3 raw iron become 3 iron ingots,
        // not 1. Coal is left alone, and the pickaxe takes exactly 1 point of wear for the whole
        // break.
        ItemStack pickaxe = enchanted(Items.IRON_PICKAXE, "fairytales_magic:fire_touch", 1);
        ServerPlayer player = holding(pickaxe);
        List<ItemEntity> drops = drops(new ItemStack(Items.RAW_IRON, 3), new ItemStack(Items.COAL));
        broken(new BlockPos(1000, 64, 0), Blocks.IRON_ORE.defaultBlockState(), drops, player, pickaxe);
        assertTrue(drops.get(0).getItem().is(Items.IRON_INGOT));
        assertEquals(3, drops.get(0).getItem().getCount());
        assertTrue(drops.get(1).getItem().is(Items.COAL));
        assertEquals(1, pickaxe.getDamageValue());
    }

    @Test
    void blockDropHandlersActOnlyForAPlayerBreaker() {
        ItemStack pickaxe = enchanted(Items.IRON_PICKAXE, "fairytales_magic:fire_touch", 1);
        pickaxe.enchant(enchantment("fairytales_magic:ore_miner"), 1);
        Zombie zombie = EntityType.ZOMBIE.create(level());
        List<ItemEntity> drops = drops(new ItemStack(Items.COBBLESTONE));
        // The chance is forced to 100% so that, had the handler run for the zombie, stone would
        // surely have turned into ore. The unchanged cobblestone and zero wear then show that the
        // zombie breaker stopped both Fire Touch and Ore Miner.
        try (var always = config(FairytaleConfig.ORE_MINER_CHANCE_PERCENT, 100)) {
            broken(new BlockPos(1002, 64, 0), Blocks.STONE.defaultBlockState(), drops, zombie, pickaxe);
        }
        assertTrue(drops.get(0).getItem().is(Items.COBBLESTONE));
        assertEquals(0, pickaxe.getDamageValue());
    }

    @Test
    void oreMinerRollsItsLootTableOnTaggedStoneAtTheConfiguredChance() {
        ItemStack pickaxe = enchanted(Items.IRON_PICKAXE, "fairytales_magic:ore_miner", 1);
        ServerPlayer player = holding(pickaxe);
        BlockPos pos = new BlockPos(1004, 64, 0);
        // These are the only items the Ore Miner roll is expected to produce on stone; the roll is
        // random, so the test accepts any member of the set.
        Set<Item> ores = Set.of(Items.COAL, Items.RAW_IRON, Items.RAW_COPPER, Items.REDSTONE, Items.LAPIS_LAZULI,
                Items.RAW_GOLD, Items.DIAMOND, Items.EMERALD);
        List<ItemEntity> stone = drops(new ItemStack(Items.COBBLESTONE));
        List<ItemEntity> dirt = drops(new ItemStack(Items.DIRT));
        // Both blocks break at the same position with the chance at 100%. Only stone, the tagged
        // block, has its cobblestone replaced. Dirt keeps its drop, which shows the tag check and
        // not the chance decides it.
        try (var always = config(FairytaleConfig.ORE_MINER_CHANCE_PERCENT, 100)) {
            broken(pos, Blocks.STONE.defaultBlockState(), stone, player, pickaxe);
            broken(pos, Blocks.DIRT.defaultBlockState(), dirt, player, pickaxe);
        }
        // The single cobblestone is replaced rather than joined: the list still holds exactly one
        // entry, and it is an ore item.
        assertEquals(1, stone.size());
        assertTrue(ores.contains(stone.get(0).getItem().getItem()));
        assertTrue(dirt.get(0).getItem().is(Items.DIRT));
        List<ItemEntity> missed = drops(new ItemStack(Items.COBBLESTONE));
        // At 0% the roll never succeeds, so the cobblestone stays.
        try (var never = config(FairytaleConfig.ORE_MINER_CHANCE_PERCENT, 0)) {
            broken(pos, Blocks.STONE.defaultBlockState(), missed, player, pickaxe);
        }
        assertTrue(missed.get(0).getItem().is(Items.COBBLESTONE));
    }

    @Test
    void midasTouchAddsNuggetsOnlyToAMobAPlayerKilled() {
        // The test expects level 7 to yield between 1 and 8 gold nuggets, added as one new drop to
        // an empty list.
        ServerPlayer player = holding(enchanted(Items.IRON_SWORD, "fairytales_magic:midas_touch", 7));
        Zombie zombie = EntityType.ZOMBIE.create(level());
        List<ItemEntity> drops = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(zombie, DamageSource.melee(player), drops, true));
        assertEquals(1, drops.size());
        ItemStack nuggets = drops.get(0).getItem();
        assertTrue(nuggets.is(Items.GOLD_NUGGET) && nuggets.getCount() >= 1 && nuggets.getCount() <= 8);
        // The zombie now holds the same enchanted sword. A zombie kill with it, and a player
        // killed by the player, both post into the same list. An empty list afterwards proves that
        // neither case adds nuggets.
        zombie.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem());
        List<ItemEntity> none = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(EntityType.ZOMBIE.create(level()), DamageSource.melee(zombie), none, true));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(GAME.join(), DamageSource.melee(player), none, true));
        assertTrue(none.isEmpty());
    }

    @Test
    void masterGardenerReplantsARipeCropWithASeedFromTheDropsOrTheInventory() {
        ItemStack hoe = enchanted(Items.IRON_HOE, "fairytales_magic:master_gardener", 1);
        ServerPlayer player = holding(hoe);
        BlockPos pos = new BlockPos(1020, 64, 0);
        // Farmland under the crop lets the replanted wheat stand.
        level().setBlockAndUpdate(pos.below(), Blocks.FARMLAND.defaultBlockState());
        List<ItemEntity> drops = drops(new ItemStack(Items.WHEAT), new ItemStack(Items.WHEAT_SEEDS, 2));
        // First case: the seed comes from the drops. One of the 2 dropped seeds is used, the crop
        // is back at age 0, and the wheat drop at index 0 stays.
        broken(pos, RIPE_WHEAT, drops, player, hoe);
        assertTrue(level().getBlockState(pos).is(Blocks.WHEAT));
        assertEquals(0, level().getBlockState(pos).getValue(BlockStateProperties.AGE_7));
        // The old crop is removed before each further break, so the next check sees only the new
        // replanting.
        assertEquals(1, drops.get(1).getItem().getCount());
        level().removeBlock(pos, false);
        // Second case: the drops hold no seed, so one of the 3 seeds in inventory slot 9 is taken,
        // leaving 2.
        player.getInventory().setItem(9, new ItemStack(Items.WHEAT_SEEDS, 3));
        broken(pos, RIPE_WHEAT, drops(new ItemStack(Items.WHEAT)), player, hoe);
        assertEquals(2, player.getInventory().getItem(9).getCount());
        level().removeBlock(pos, false);
        player.getInventory().setItem(9, ItemStack.EMPTY);
        // Third case: there are no seeds anywhere, so nothing is replanted and the position stays
        // air after the removal above.
        broken(pos, RIPE_WHEAT, drops(new ItemStack(Items.WHEAT)), player, hoe);
        assertTrue(level().getBlockState(pos).isAir());
    }

    @Test
    void masterGardenerCannotBreakSproutsOrStalkRoots() {
        ServerPlayer player = holding(enchanted(Items.IRON_HOE, "fairytales_magic:master_gardener", 1));
        BlockPos root = new BlockPos(1024, 65, 0);
        // This builds a two-high sugar cane on dirt. The root is the lower block and the upper
        // block is the stalk above it.
        level().setBlockAndUpdate(root.below(), Blocks.DIRT.defaultBlockState());
        level().setBlockAndUpdate(root, Blocks.SUGAR_CANE.defaultBlockState());
        level().setBlockAndUpdate(root.above(), Blocks.SUGAR_CANE.defaultBlockState());
        // The position holds sugar cane, but the event carries the state given here. The handler
        // is expected to judge unripe wheat by that state and cancel the break.
        assertTrue(breaks(player, root, Blocks.WHEAT.defaultBlockState()).isCanceled());
        assertTrue(breaks(player, root, Blocks.SUGAR_CANE.defaultBlockState()).isCanceled());
        // The upper cane block can be broken, and so can ripe wheat. A freshly joined player
        // without the hoe may break even unripe wheat.
        assertFalse(breaks(player, root.above(), Blocks.SUGAR_CANE.defaultBlockState()).isCanceled());
        assertFalse(breaks(player, root, RIPE_WHEAT).isCanceled());
        assertFalse(breaks(GAME.join(), root, Blocks.WHEAT.defaultBlockState()).isCanceled());
    }

    private static BlockEvent.BreakEvent breaks(ServerPlayer player, BlockPos pos, BlockState state) {
        // The posted event is returned so that callers can read whether a handler cancelled the
        // break.
        return NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, player));
    }

    /** The player dies with a Soul Imprint sword and a dirt block; returns the drops left. */
    private static List<ItemEntity> die(ServerPlayer player) {
        // The drops are a Soul Imprint iron sword and one dirt block. The death is posted with
        // recentlyHit false.
        List<ItemEntity> drops = drops(enchanted(Items.IRON_SWORD, "fairytales_magic:soul_imprint", 1), new ItemStack(Items.DIRT));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(player, new DamageSource(null, null, null), drops, false));
        return drops;
    }

    @Test
    void soulImprintKeepsTheItemFromTheDropsForTheRespawnWithTheAdvancementOrTheNextLogin() {
        ServerPlayer player = GAME.join();
        // Only dirt is left, which shows the sword was taken out of the drops.
        assertEquals(1, die(player).size());
        // After a normal respawn, the test expects the sword in the new player's inventory, the
        // soulbound advancement done, and the stash attachment emptied.
        ServerPlayer respawned = GAME.respawn(player);
        assertEquals(1, respawned.getInventory().countItem(Items.IRON_SWORD));
        assertTrue(soulbound(respawned));
        assertTrue(respawned.getData(ModAttachments.SOUL_IMPRINT_STASH).isEmpty());
        ServerPlayer quitDead = GAME.join();
        die(quitDead);
        // Health 0 makes the player leave while dead. The login event then has to keep the stash
        // until the respawn, which still returns the sword.
        quitDead.setHealth(0);
        GAME.leave(quitDead);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(quitDead));
        assertEquals(1, GAME.respawn(quitDead).getInventory().countItem(Items.IRON_SWORD));
        ServerPlayer leaving = GAME.join();
        // This player leaves alive. On login the sword is back in the inventory at once, with no
        // respawn, and the advancement is not granted this way.
        die(leaving);
        GAME.leave(leaving);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(leaving));
        assertEquals(1, leaving.getInventory().countItem(Items.IRON_SWORD));
        assertFalse(soulbound(leaving));
    }

    private static boolean soulbound(ServerPlayer player) {
        // The check asks for the player's progress on the mod's magic/soulbound advancement and
        // tests whether it is complete.
        return player.getAdvancements().getOrStartProgress(GAME.server.getAdvancements().get(FairyTalesMagic.id("magic/soulbound"))).isDone();
    }
    /** A catch reeled in at x 1700 by the player, as NeoForge posts it. */
    private static ItemFishedEvent fish(ServerPlayer player, boolean openWater, ItemStack... catches) {
        // The player stands 4 blocks along z and 2 blocks above the hook, which sits at x 1700.5.
        player.setPos(1700.5, 64, 4.5);
        FishingHook hook = EntityType.FISHING_BOBBER.create(level());
        hook.setPos(1700.5, 62, 0.5);
        hook.setOpenWaterFishing(openWater);
        // The catches are copied into a mutable list, and the posted event is returned so callers
        // can read whether it was cancelled.
        return NeoForge.EVENT_BUS.post(new ItemFishedEvent(new ArrayList<>(List.of(catches)), player, hook));
    }

    private static List<Entity> addedSince(int before) {
        // This assumes the level appends new entities to the end of getEntities, so the sublist
        // from the earlier count holds only the ones added since.
        return level().getEntities().subList(before, level().getEntities().size());
    }

    @Test
    void furyOfNeptuneBringsOpenWaterFishUpAliveAndSkipsHostilesOnPeaceful() {
        ServerPlayer player = holding(enchanted(Items.FISHING_ROD, "fairytales_magic:fury_of_neptune", 255));
        int before = level().getEntities().size();
        // A catch outside open water is left alone: the event is not cancelled and no entity is
        // added.
        assertFalse(fish(player, false, new ItemStack(Items.COD)).isCanceled());
        assertEquals(before, level().getEntities().size());
        // The test assumes the level random gives the same sequence as a java.util.Random with the
        // same seed. The first draw, a double, is skipped. The second, a float, decides the fish:
        // under 0.2 it is a squid, otherwise a cod.
        level().random.setSeed(7);
        Random twin = new Random(7);
        twin.nextDouble();
        EntityType<?> expected = twin.nextFloat() < 0.2f ? EntityType.SQUID : EntityType.COD;
        // The difficulty is set back in finally so that a failed check does not leave the level on
        // Peaceful for other tests.
        level().setDifficulty(Difficulty.PEACEFUL);
        try {
            assertTrue(fish(player, true, new ItemStack(Items.COD), new ItemStack(Items.BONE)).isCanceled());
        } finally {
            level().setDifficulty(Difficulty.NORMAL);
        }
        List<Entity> added = addedSince(before);
        // The fish comes up as a live mob first. The bone keeps its place as an item entity, and
        // the test expects two experience orbs and one counted catch.
        assertEquals(expected, added.get(0).getType());
        assertTrue(((ItemEntity) added.get(1)).getItem().is(Items.BONE));
        assertEquals(2, added.stream().filter(ExperienceOrb.class::isInstance).count());
        assertEquals(1, player.stats.get(Stats.FISH_CAUGHT));
    }

    @Test
    void furyOfNeptuneHooksGuardiansOnlyInMonumentBiomesAndDrownedElsewhere() {
        ServerPlayer player = holding(enchanted(Items.FISHING_ROD, "fairytales_magic:fury_of_neptune", 255));
        int before = level().getEntities().size();
        // The loop picks the first seed whose first nextDouble falls below 0.003 × 255.5 = 0.7665.
        // It relies on the same draw matching from the reseeded level random. The test uses that
        // seed so that the level-255 rod's roll comes out under this bound.
        long seed = 0;
        while (new Random(seed).nextDouble() >= 0.003 * 255.5) seed++;
        try {
            // The same open-water catch runs once in deep_ocean and once in ocean. Plains is
            // restored in finally.
            level().setBiome(ResourceLocation.parse("deep_ocean"));
            level().random.setSeed(seed);
            assertTrue(fish(player, true, new ItemStack(Items.COD)).isCanceled());
            level().setBiome(ResourceLocation.parse("ocean"));
            assertTrue(fish(player, true, new ItemStack(Items.COD)).isCanceled());
        } finally {
            level().setBiome(ResourceLocation.parse("plains"));
        }
        // Only mobs are kept, in the order they were added: a Guardian from deep_ocean first, then
        // a Drowned from ocean.
        List<Entity> mobs = addedSince(before).stream().filter(Mob.class::isInstance).toList();
        assertInstanceOf(Guardian.class, mobs.get(0));
        assertInstanceOf(Drowned.class, mobs.get(1));
    }
}
