/*
 * Lets a fishing rod with Fury of Neptune turn open-water catches into live mobs. The enchantment
 * level sets one multiplier that scales three rolls, tried in order. The first is a Guardian, only
 * in biomes tagged as having ocean monuments. The second is a Drowned, and neither hostile roll
 * happens on Peaceful. The last turns the first drop that names a water mob into that mob. Any
 * successful spawn may bring a twin, grants the usual catch rewards through awardCatch and cancels
 * the event so the original item drops are not given.
 */
package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.api.rule.Knobs;

import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/** Fury of Neptune: open-water catches can come up as live mobs instead of items. */
@EventBusSubscriber(modid = "fairytales_magic")
public final class FishingCatchEventHandler {

    /**
     * Fraction of fish-to-mob hits that come up as a squid instead of the named fish.
     */
    private static final float SQUID_SUB_CHANCE = 0.2f;
    /**
     * Base per-catch probabilities, each multiplied by mobMult before its roll against
     * level.random.nextDouble().
     */
    private static final double DROWNED_BASE_CHANCE = 0.005;
    private static final double GUARDIAN_BASE_CHANCE = 0.003;
    private static final double FISH_AS_MOB_BASE_CHANCE = 0.1;
    /**
     * With these, Fury level 1 gives a multiplier of 1.5 and level 3 gives 1.5 + 1.0 * 2 = 3.5.
     */
    private static final double FURY_BASE_MULT = 1.5;
    private static final double FURY_PER_LEVEL = 1.0;

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        FishingHook hook = event.getHookEntity();
        // Catches from enclosed or shallow water never get any substitution.
        if (!hook.isOpenWaterFishing()) return;
        if (!(hook.level() instanceof ServerLevel level)) return;
        Player player = event.getEntity();
        if (player == null) return;

        // A rod without the enchantment gives 0, which leaves the vanilla catch untouched.
        int furyLvl = furyLevel(level, player);
        if (furyLvl <= 0) return;
        // Example at level 3: Guardian 0.003 * 3.5 = 0.0105, Drowned 0.0175, fish-as-mob 0.35.
        double mobMult = FURY_BASE_MULT + FURY_PER_LEVEL * (furyLvl - 1);

        BlockPos hookPos = hook.blockPosition();
        Holder<Biome> biome = level.getBiome(hookPos);
        boolean peaceful = level.getDifficulty() == Difficulty.PEACEFUL;

        // Hostile catches are skipped on Peaceful; Guardians only bite near ocean monuments.
        if (!peaceful) {
            double guardianChance = GUARDIAN_BASE_CHANCE * mobMult;
            // A missed roll or a refused spawn falls through to the Drowned roll, so both hostile
            // rolls can happen on one catch.
            if (guardianChance > 0 && biome.is(BiomeTags.HAS_OCEAN_MONUMENT)
                    && level.random.nextDouble() < guardianChance) {
                Guardian guardian = EntityType.GUARDIAN.create(level);
                if (guardian != null && spawnReeled(level, guardian, hook, player)) {
                    reelInTwin(level, EntityType.GUARDIAN, hook, player);
                    awardCatch(level, player, hook, event.getDrops());
                    // Cancelling stops the hooked items from being handed out, so they are lost in
                    // this branch while awardCatch still grants their experience and stats.
                    event.setCanceled(true);
                    return;
                }
            }
            double drownedChance = DROWNED_BASE_CHANCE * mobMult;
            if (drownedChance > 0 && level.random.nextDouble() < drownedChance) {
                Drowned drowned = EntityType.DROWNED.create(level);
                if (drowned != null && spawnReeled(level, drowned, hook, player)) {
                    reelInTwin(level, EntityType.DROWNED, hook, player);
                    awardCatch(level, player, hook, event.getDrops());
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // Reached when both hostile rolls miss or on Peaceful, so at most one mob substitution
        // happens per catch.
        double fishMobChance = FISH_AS_MOB_BASE_CHANCE * mobMult;
        if (fishMobChance > 0) tryReplaceFishItemWithMob(event, level, hook, player, fishMobChance);
    }

    private static int furyLevel(ServerLevel level, Player player) {
        ItemStack rod = pickFishingRod(player);
        if (rod.isEmpty()) return 0;
        // Throws if the enchantment key is missing from the level's registry, and a rod without it
        // reports level 0.
        Holder<Enchantment> fury = level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(FairytaleEnchantments.FURY_OF_NEPTUNE);
        return rod.getEnchantmentLevel(fury);
    }

    /**
     * The main hand wins when both hands hold rods, so the same rod is used for the level, the
     * twin roll and the criterion.
     */
    private static ItemStack pickFishingRod(Player player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof FishingRodItem) return main;
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof FishingRodItem) return off;
        return ItemStack.EMPTY;
    }

    /**
     * The first drop whose item id names a water mob gets one roll to come up as that
     * living mob (or sometimes a squid). A hit spawns it, throws the other drops toward the
     * player as items and cancels the event; a miss changes nothing.
     */
    private static void tryReplaceFishItemWithMob(ItemFishedEvent event, ServerLevel level,
                                                  FishingHook hook, Player player, double chance) {
        List<ItemStack> drops = event.getDrops();
        int fishIdx = -1;
        EntityType<?> fishMob = null;
        for (int i = 0; i < drops.size(); i++) {
            EntityType<?> resolved = resolveFishMob(drops.get(i));
            if (resolved != null) {
                fishIdx = i;
                fishMob = resolved;
                break;
            }
        }
        // Drops with no water-mob match skip the chance roll entirely.
        if (fishIdx < 0) return;
        if (level.random.nextDouble() >= chance) return;

        // Example with 0.35 chance: a hit yields a squid 20% of the time, a glow squid instead
        // when the hook's block cannot see the sky.
        EntityType<?> mobType = level.random.nextFloat() < SQUID_SUB_CHANCE
                ? (level.canSeeSky(hook.blockPosition()) ? EntityType.SQUID : EntityType.GLOW_SQUID)
                : fishMob;
        // A type that cannot be created as a Mob, or a refused spawn, returns before cancelling,
        // so the normal item drops stay.
        if (!(mobType.create(level) instanceof Mob caught)) return;
        if (!spawnReeled(level, caught, hook, player)) return;
        reelInTwin(level, mobType, hook, player);

        Vec3 hookPos = hook.position();
        // Items get a gentler pull and arc than spawned mobs (0.25 and 0.18).
        Vec3 itemVel = reelVelocity(hookPos, player, 0.1, 0.08);
        for (int i = 0; i < drops.size(); i++) {
            if (i == fishIdx) continue;
            // Copies are thrown because the original list is still passed to awardCatch
            // afterwards.
            ItemEntity ie = new ItemEntity(level, hookPos.x, hookPos.y, hookPos.z, drops.get(i).copy());
            ie.setDeltaMovement(itemVel);
            level.addFreshEntity(ie);
        }
        awardCatch(level, player, hook, drops);
        event.setCanceled(true);
    }

    /** Rolls the rod's twin-catch chance to reel in a second mob of the same type. */
    private static void reelInTwin(ServerLevel level, EntityType<?> type, FishingHook hook, Player player) {
        // Only the roll result matters here, and a twin that fails to spawn is ignored.
        if (!ItemRules.rolls(pickFishingRod(player), Knobs.TWIN_CATCH, level.random)) return;
        if (type.create(level) instanceof Mob twin) spawnReeled(level, twin, hook, player);
    }

    /**
     * Gives the player what a normal catch would: the rod-hooked criterion, an experience
     * orb of 1-6 points per drop, and the fish-caught stat for each fish drop.
     */
    private static void awardCatch(ServerLevel level, Player player, FishingHook hook, List<ItemStack> drops) {
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.FISHING_ROD_HOOKED.trigger(serverPlayer, pickFishingRod(player), hook, drops);
        }
        for (ItemStack drop : drops) {
            // Every drop earns an orb, including the one that became a mob, and nextInt(6) + 1
            // gives 1 to 6 points.
            level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5,
                    player.getZ() + 0.5, level.random.nextInt(6) + 1));
            if (drop.is(ItemTags.FISHES)) player.awardStat(Stats.FISH_CAUGHT, 1);
        }
    }

    private static EntityType<?> resolveFishMob(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The check keeps unmatched item ids from resolving through the defaulted entity registry,
        // whose get returns its default entry for unknown keys.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return null;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        MobCategory cat = type.getCategory();
        // Only water ambient and water creature categories count, so an item naming a land mob is
        // never swapped.
        return (cat == MobCategory.WATER_AMBIENT || cat == MobCategory.WATER_CREATURE) ? type : null;
    }

    /**
     * Spawns the mob at the hook with a random facing, finalized as an event spawn, forced
     * to adult if it is a zombie, and flung toward the player.
     */
    private static boolean spawnReeled(ServerLevel level, Mob mob, FishingHook hook, Player player) {
        Vec3 hookPos = hook.position();
        mob.moveTo(hookPos.x, hookPos.y, hookPos.z, level.random.nextFloat() * 360f, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                MobSpawnType.EVENT, null);
        // Drowned extends Zombie, so a reeled Drowned is always an adult even if finalizeSpawn
        // made it a baby.
        if (mob instanceof Zombie zombie) zombie.setBaby(false);
        mob.setDeltaMovement(reelVelocity(hookPos, player, 0.25, 0.18));
        // False means the level refused the entity, and every caller then treats the substitution
        // as not having happened.
        return level.addFreshEntity(mob);
    }

    /** Pull toward the player plus an upward arc that grows with distance. */
    private static Vec3 reelVelocity(Vec3 from, Player to, double horizontal, double arc) {
        double dx = to.getX() - from.x;
        double dy = to.getY() - from.y;
        double dz = to.getZ() - from.z;
        double distSq = dx * dx + dy * dy + dz * dz;
        // Example with mob factors and the player 16 blocks away on level ground: distSq = 256,
        // its fourth root is 4, so the lift is 4 * 0.18 = 0.72 and the horizontal speed is 16 *
        // 0.25 = 4.
        return new Vec3(dx * horizontal, dy * horizontal + Math.sqrt(Math.sqrt(distSq)) * arc, dz * horizontal);
    }

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private FishingCatchEventHandler() {}
}
