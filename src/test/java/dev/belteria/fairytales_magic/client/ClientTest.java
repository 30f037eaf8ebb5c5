/*
 * Tests the client side of the enchanting rework inside a running test game: item tooltips, the
 * debug overlay, table particles, the gathering renderer, and the client caches that hold table
 * levels, gatherings and boss book sources. Each test calls GAME.join() first, then drives the
 * game by posting NeoForge events or ticking it, and reads back what the client drew or cached.
 * The cached helper sets up a table on both server and client, and drawnAround and lastTooltipLine
 * read back what was rendered. Each test puts its tables at its own x coordinates.
 */
package dev.belteria.fairytales_magic.client;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.TestGame.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.belteria.fairytales_magic.enchanting.TableLook;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.event.TableRitualAnimation;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * The one client instance; the tests read and set its level, player, hit result and item
     * renderer.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /** A table at {@code level} on both sides: the server's block and sync, and the client's copy of the chunk. */
    private static EnchantingTableBlockEntity cached(BlockPos pos, int level, int look) {
        EnchantingTableBlockEntity table = table(pos, false);
        TablePool.setLook(table, look);
        TablePool.setTableLevel(table, level);
        // The sync runs after both setters so the client gets the final level and look; the
        // particle test depends on that look reaching the client.
        TableLevelSync.sync(table);
        // Puts the table block into the client's level as well. The particle test later removes
        // this block to make the table count as gone.
        MC.level.setBlockAndUpdate(pos, Blocks.ENCHANTING_TABLE.defaultBlockState());
        return table;
    }

    /** The items the gathering renderer drew around {@code pos}. */
    private static List<Item> drawnAround(BlockPos pos) {
        // A squared distance under 4 keeps draws within 2 blocks of the block's centre. The stream
        // keeps draw order, so callers can compare ordered item lists.
        return MC.getItemRenderer().rendered.stream().filter(r -> r.position().distanceToSqr(pos.getCenter()) < 4)
                .map(r -> r.stack().getItem()).toList();
    }

    private static String lastTooltipLine(ItemStack stack) {
        // The list starts with the hover name, as a tooltip's first line does, and listeners
        // append after it. If no listener adds anything, the helper returns the hover name itself.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, MC.player, lines, TooltipFlag.NORMAL));
        return lines.get(lines.size() - 1).getString();
    }

    @Test
    void tooltipsTellTheEvolutionBonusByItemKindAndTheTableLevelAnItemCarries() {
        GAME.join();
        // kinds and lines are paired by index: armour, tool, weapon, then an item whose bonus is
        // durability alone.
        Item[] kinds = {Items.DIAMOND_CHESTPLATE, Items.IRON_PICKAXE, Items.BOW, Items.FISHING_ROD};
        String[] lines = {"damage reduction and durability", "mining speed and durability", "damage and durability", "durability"};
        for (int kind = 0; kind < kinds.length; kind++) {
            // Every kind carries evolution at level 4 and expects the same +10.0%; only the
            // wording of what the bonus covers changes by kind.
            assertEquals("+10.0% " + lines[kind], lastTooltipLine(enchanted(kinds[kind], "fairytales_magic:evolution", 4)));
        }
        ItemStack carried = new ItemStack(Items.ENCHANTING_TABLE);
        // An enchanting table carried as an item keeps its level in the TABLE_LEVEL component, and
        // the tooltip reads it from there as 7 out of 10.
        carried.set(ModDataComponents.TABLE_LEVEL.get(), 7);
        assertEquals("Table Level: 7/10", lastTooltipLine(carried));
    }

    @Test
    void theDebugScreenNamesTheLevelOfTheTableLookedAt() {
        GAME.join();
        BlockPos pos = new BlockPos(3100, 64, 0);
        cached(pos, 4, TableLook.DEFAULT);
        // The hit result names the table's own block, which is what the debug text looks for.
        MC.hitResult = new BlockHitResult(pos.getCenter(), pos, false);
        CustomizeGuiOverlayEvent.DebugText text = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText());
        // The level line is expected as the second entry of the right column.
        assertEquals("Table Level: 4/10", text.getRight().get(1));
        // Now the hit names the block above the table, where there is no table, so no line is
        // added.
        MC.hitResult = new BlockHitResult(pos.getCenter(), pos.above(), false);
        assertTrue(NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText()).getRight().isEmpty());
    }

    @Test
    void tableParticlesCircleCachedTablesByTheirLookAndDropTablesThatAreGone() {
        GAME.join();
        BlockPos pos = new BlockPos(3200, 64, 0);
        int look = TableLook.pack(2, 7, 3, 3);
        cached(pos, 6, look);
        // The player stands three blocks from the table on z.
        MC.player.setPos(3200, 64, 3);
        ClientLevel client = MC.level;
        // One tick is enough for the cached table to spawn its motes.
        GAME.tick();
        // The mote count comes from both the table level (6) and the look.
        assertEquals(TableLook.motes(6, look), client.particles.size());
        // Every mote lies on a horizontal circle around the block centre (3200.5, 0.5), with a
        // radius of 1.1 times percent(3)/100 blocks, to within 1e-6.
        assertTrue(client.particles.stream().allMatch(p -> p.type() == TableLook.particleFor(look)
                && Math.abs(Math.hypot(p.x() - 3200.5, p.z() - 0.5) - 1.1 * TableLook.percent(3) / 100) < 1e-6));
        client.removeBlock(pos, false);
        // Clearing before the tick means any particle left afterwards would have to be new.
        client.particles.clear();
        GAME.tick();
        assertTrue(client.particles.isEmpty());
        // With its block gone, the table is dropped from the level cache and spawns nothing more.
        assertFalse(TableLevelClientCache.view().containsKey(pos));
    }

    @Test
    void theGatheringRendererDrawsARunningGatheringUntilItExpires() {
        GAME.join();
        BlockPos pos = new BlockPos(3204, 64, 0);
        TableRitualAnimation.start(level(), pos, List.of(new ItemStack(Items.DIAMOND), new ItemStack(Items.EMERALD)), 11);
        // The partial tick is 0, and the same event object is posted twice.
        RenderLevelStageEvent render = new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, t -> 0f, new PoseStack(), new Camera());
        NeoForge.EVENT_BUS.post(render);
        // Both items of the gathering are drawn within 2 blocks of the table, in the order they
        // were given.
        assertEquals(List.of(Items.DIAMOND, Items.EMERALD), drawnAround(pos));
        // Clearing the recorded draws makes the second check see only draws from the second post.
        MC.getItemRenderer().rendered.clear();
        // Moving client time forward 60 ticks puts the gathering past its end.
        MC.level.setGameTime(MC.level.getGameTime() + 60);
        NeoForge.EVENT_BUS.post(render);
        assertTrue(drawnAround(pos).isEmpty());
        // An expired gathering is drawn no more and is removed from the cache as well.
        assertFalse(TableGatheringClientCache.view().containsKey(pos));
    }

    @Test
    void payloadsAndJoiningFillTheCachesAndLogoutLevelAndChunkUnloadsClearThem() {
        ServerPlayer player = GAME.join();
        ResourceLocation evolution = ResourceLocation.parse("fairytales_magic:evolution");
        // The boss book sources reach the client on join, before this test adds anything.
        assertEquals(List.of(ResourceLocation.withDefaultNamespace("warden")), BossBookSourcesClientCache.bossesFor(evolution));
        BlockPos pos = new BlockPos(3300, 64, 0);
        BlockPos far = new BlockPos(3400, 64, 0);
        cached(pos, 3, TableLook.DEFAULT);
        // far lies in chunk x 212 (3400 / 16 = 212.5), while pos lies in chunk 206 (3300 / 16 =
        // 206.25), so unloading one chunk leaves the other.
        cached(far, 2, TableLook.DEFAULT);
        TableRitualAnimation.start(level(), pos, List.of(new ItemStack(Items.DIAMOND)), 11);
        assertEquals(3, TableLevelClientCache.levelAt(pos));
        assertTrue(TableGatheringClientCache.view().containsKey(pos));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(new LevelChunk(MC.level, new ChunkPos(far))));
        // An uncached position reads as level 1.
        assertEquals(1, TableLevelClientCache.levelAt(far));
        assertEquals(3, TableLevelClientCache.levelAt(pos));
        // A level unload empties both the level and gathering caches but keeps the boss sources.
        // Only leaving the game clears those.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(MC.level));
        assertEquals(1, TableLevelClientCache.levelAt(pos));
        assertTrue(TableGatheringClientCache.view().isEmpty());
        assertFalse(BossBookSourcesClientCache.bossesFor(evolution).isEmpty());
        GAME.leave(player);
        assertTrue(BossBookSourcesClientCache.bossesFor(evolution).isEmpty());
        GAME.join();
        // Joining again refills the cache from the server, where the table is still level 3.
        assertEquals(3, TableLevelClientCache.levelAt(pos));
    }
}
