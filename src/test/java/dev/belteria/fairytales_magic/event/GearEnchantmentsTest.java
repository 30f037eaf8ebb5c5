/*
 * Tests for enchantments that act while gear is held, worn or shot. Each test builds players and
 * mobs on the shared TestGame level, sets up equipment, and then drives NeoForge events by hand or
 * by ticking the level or game. The helpers post damage events and read the adjusted amount. XP
 * points are read through FairytaleEnchantmentHelper, so results are checked as plain numbers.
 * Many checks compare player XP totals before and after an action, so each test gives its own
 * players a known starting amount.
 */
package dev.belteria.fairytales_magic.event;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.registry.ModDataComponents.EVOLUTION_XP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.util.Slots;
import dev.belteria.fairytales_magic.enchanting.FairytaleEnchantmentHelper;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Enchantments at work while gear is wielded, worn or shot. */
class GearEnchantmentsTest {
    private static final String EVOLUTION = "fairytales_magic:evolution";
    private static final String OBLIVION = "fairytales_magic:curse_of_oblivion";

    private static ServerPlayer holding(ItemStack stack) {
        ServerPlayer player = GAME.join();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    /**
     * The helper returns the damage amount as left by the handlers on the incoming-damage event,
     * before any other game reductions.
     */
    private static float incoming(LivingEntity victim, LivingEntity attacker, float amount) {
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, DamageSource.melee(attacker), amount)).getAmount();
    }

    /**
     * The helper posts the after-damage event with the amount already dealt; the handlers that
     * react to real hits see it here.
     */
    private static void hurt(LivingEntity victim, LivingEntity attacker, float dealt) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(victim, DamageSource.melee(attacker), dealt));
    }

    private static int points(ServerPlayer player) {
        return FairytaleEnchantmentHelper.playerXpPoints(player);
    }

    @Test
    void voidslayerHitKeepsTheEndermanFromTeleportingFor100Ticks() {
        ServerPlayer player = holding(new ItemStack(Items.IRON_SWORD));
        EnderMan enderman = EntityType.ENDERMAN.create(level());
        // A hit from a plain sword does not stop teleporting. Only after the Voidslayer hit is
        // teleporting blocked, measured from that hit's game time.
        incoming(enderman, player, 4);
        assertTrue(teleports(enderman));
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.IRON_SWORD, "fairytales_magic:void_slayer", 1));
        incoming(enderman, player, 4);
        long struck = level().getGameTime();
        // At 99 ticks after the hit teleporting is still blocked; at exactly 100 it is allowed
        // again, so the window is [struck, struck + 100).
        level().setGameTime(struck + 99);
        assertFalse(teleports(enderman));
        level().setGameTime(struck + 100);
        assertTrue(teleports(enderman));
    }

    private static boolean teleports(EnderMan enderman) {
        // Teleporting is allowed when no handler cancels the EnderEntity teleport event.
        return !NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(enderman)).isCanceled();
    }

    @Test
    void evolutionSiphonsXpIntoTheEquippedItemAndLevelsItUp() {
        ItemStack sword = enchanted(Items.IRON_SWORD, EVOLUTION, 1);
        ServerPlayer player = holding(sword);
        // At level 1, 40 of the 100 points go into the sword's EVOLUTION_XP and the player keeps
        // 60.
        player.giveExperiencePoints(100);
        assertEquals(40, sword.get(EVOLUTION_XP.get()));
        assertEquals(60, points(player));
        // Of the next 200 points the sword takes 80, since the player goes from 60 to 180. That
        // brings the sword to 40 + 80 = 120, and after levelling to 2 it holds 60. Its durability
        // rises from the iron sword's 250 to 258.
        player.giveExperiencePoints(200);
        assertEquals(2, sword.getEnchantmentLevel(enchantment(EVOLUTION)));
        assertEquals(60, sword.get(EVOLUTION_XP.get()));
        assertEquals(258, sword.getMaxDamage());
        assertEquals(180, points(player));
    }

    @Test
    void evolutionTakesNothingAtTheCapOrWhenTheShareRoundsToZero() {
        ItemStack capped = enchanted(Items.IRON_SWORD, EVOLUTION, 10);
        ServerPlayer player = holding(capped);
        // At level 10 the sword takes none of the 100 points.
        player.giveExperiencePoints(100);
        assertEquals(100, points(player));
        ItemStack fresh = enchanted(Items.IRON_SWORD, EVOLUTION, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, fresh);
        // A fresh level-1 sword's share of only 2 points comes to nothing, so the player ends at
        // 100 + 2 = 102.
        player.giveExperiencePoints(2);
        assertEquals(102, points(player));
    }

    @Test
    void evolutionRaisesDamageAndMiningSpeedAndArmourCutsDamageUpToItsCap() {
        ServerPlayer attacker = holding(enchanted(Items.IRON_SWORD, EVOLUTION, 10));
        ServerPlayer wearer = GAME.join();
        List<Item> armour = List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        for (int i = 0; i < 4; i++) wearer.setItemSlot(Slots.ARMOR.get(i), enchanted(armour.get(i), EVOLUTION, 4));
        Zombie zombie = EntityType.ZOMBIE.create(level());
        // The attacker's level-10 sword turns 10 damage into 13. Four level-4 armour pieces turn a
        // zombie's 10 into 7. Both together give 10 × 1.3 × 0.7 = 9.1, so the two factors
        // multiply.
        assertEquals(13, incoming(zombie, attacker, 10), 1e-4);
        assertEquals(7, incoming(wearer, zombie, 10), 1e-4);
        assertEquals(9.1, incoming(wearer, attacker, 10), 1e-4);
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(attacker, Blocks.STONE.defaultBlockState(), 2, BlockPos.ZERO);
        // The same sword raises a break speed of 2 to 2.6.
        assertEquals(2.6, NeoForge.EVENT_BUS.post(speed).getNewSpeed(), 1e-4);
    }

    @Test
    void evolutionRemnantsAreStrippedOnceTheEnchantmentIsGone() {
        ItemStack held = new ItemStack(Items.IRON_SWORD);
        // This sword has the XP component and a raised max damage, but no Evolution enchantment.
        held.set(EVOLUTION_XP.get(), 30);
        held.set(DataComponents.MAX_DAMAGE, 300);
        held.setDamageValue(280);
        ServerPlayer player = holding(held);
        // Any XP gain checks the held item. The component is removed, and max damage falls back to
        // the iron sword's 250. Damage 280 would then exceed that, so it is brought down to 249,
        // one below the max.
        player.giveExperiencePoints(10);
        assertFalse(held.has(EVOLUTION_XP.get()));
        assertEquals(250, held.getMaxDamage());
        assertEquals(249, held.getDamageValue());
        ItemStack stored = held.copy();
        stored.set(EVOLUTION_XP.get(), 30);
        player.getInventory().setItem(20, stored);
        // Stored items are not swept on every tick: with tickCount set to 198, the first game tick
        // leaves the copy in slot 20 alone and the second strips it.
        player.tickCount = 198;
        GAME.tick();
        assertTrue(stored.has(EVOLUTION_XP.get()));
        GAME.tick();
        assertFalse(stored.has(EVOLUTION_XP.get()));
    }

    @Test
    void curseOfOblivionDrainsWhenACursedToolBreaksAWeaponDealsDamageOrArmourIsHit() {
        ItemStack tool = enchanted(Items.IRON_PICKAXE, OBLIVION, 1);
        ServerPlayer player = holding(tool);
        player.giveExperiencePoints(100);
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level(), new BlockPos(1100, 64, 0), Blocks.STONE.defaultBlockState(),
                null, new ArrayList<>(), player, tool));
        // Breaking a block with the cursed pickaxe takes 2 points, 100 to 98.
        assertEquals(98, points(player));
        Zombie zombie = EntityType.ZOMBIE.create(level());
        hurt(zombie, player, 3);
        // A hit dealing 3 damage takes 2 points. A hit dealing 0 takes none, so the total is 96.
        hurt(zombie, player, 0);
        assertEquals(96, points(player));
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.IRON_HELMET, OBLIVION, 1));
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.IRON_CHESTPLATE, OBLIVION, 1));
        // With two cursed armour pieces worn, one hit on the player takes 4 points, 96 to 92.
        hurt(player, zombie, 2);
        assertEquals(92, points(player));
    }

    @Test
    void curseOfOblivionCountsACursedCurioOrAccessory() {
        ServerPlayer curios = GAME.join();
        ServerPlayer accessories = GAME.join();
        CuriosApi.equip(curios, enchanted(Items.DIAMOND, OBLIVION, 1));
        AccessoriesCapability.equip(accessories, "ring", enchanted(Items.DIAMOND, OBLIVION, 1));
        Zombie zombie = EntityType.ZOMBIE.create(level());
        // One cursed diamond in a Curios slot, or in an Accessories ring slot, counts as well.
        // Each player starts at 100 and drops to 96 after one hit.
        for (ServerPlayer player : List.of(curios, accessories)) {
            player.giveExperiencePoints(100);
            hurt(player, zombie, 2);
            assertEquals(96, points(player));
        }
    }

    @Test
    void quickChargeAdvancesABowsDrawAtItsLevelsRate() {
        ServerPlayer player = GAME.join();
        // Index 0 is unused, so the level doubles as the index. Levels 3 and 4 shave the same 18
        // ticks.
        int[] shavedOver12Ticks = {0, 3, 8, 18, 18};
        for (int level = 1; level <= 4; level++) {
            assertEquals(shavedOver12Ticks[level], shaved(player, enchanted(Items.BOW, "minecraft:quick_charge", level)));
        }
        // A crossbow with Quick Charge shaves nothing here, so this handler only speeds up bows.
        assertEquals(0, shaved(player, enchanted(Items.CROSSBOW, "minecraft:quick_charge", 3)));
    }

    private static int shaved(LivingEntity user, ItemStack item) {
        int shaved = 0;
        for (int tick = 1; tick <= 12; tick++) {
            user.tickCount = tick;
            // Each tick reposts a use event with a duration of 100 and counts how far the handler
            // lowered it; tickCount is set first because the shaving depends on it.
            shaved += 100 - NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(user, item, 100)).getDuration();
        }
        return shaved;
    }

    /** An arrow shot from {@code weapon} at x 1500 along +x with speed 1, joined to the level. */
    private static AbstractArrow shoot(ServerPlayer player, ItemStack weapon, double z) {
        // The arrow is created with the weapon stack it was shot from, which is where the
        // enchantment check can find Magic Projectiles.
        AbstractArrow arrow = new AbstractArrow(level(), player, weapon);
        arrow.setPos(1500.5, 70, z);
        arrow.setDeltaMovement(1, 0, 0);
        level().addFreshEntity(arrow);
        return arrow;
    }

    private static void zombieAt(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(level());
        zombie.setPos(x, 69, z);
        level().addFreshEntity(zombie);
    }

    @Test
    void magicArrowsSteerTowardTheNearestEnemyAheadWhilePlainOnesFlyStraight() {
        ServerPlayer player = GAME.join();
        AbstractArrow magic = shoot(player, enchanted(Items.BOW, "fairytales_magic:magic_projectiles", 1), 0.5);
        AbstractArrow plain = shoot(player, new ItemStack(Items.BOW), 20.5);
        // The first zombie is ahead of the magic arrow and 1 block to its +z side. The second sits
        // level with the arrow on x, so it is not ahead. The third is placed for the plain arrow,
        // so the plain one has a target as close as the magic arrow's.
        zombieAt(1503, 1.5);
        zombieAt(1500.5, -0.5);
        zombieAt(1503, 21.5);
        level().tick();
        Vec3 steered = magic.getDeltaMovement();
        // After one level tick the magic arrow has turned gently toward +z while keeping speed 1;
        // the plain arrow's velocity is untouched.
        assertTrue(steered.z > 0.05 && steered.z < 0.2);
        assertEquals(1, steered.length(), 1e-6);
        assertEquals(new Vec3(1, 0, 0), plain.getDeltaMovement());
    }

    @Test
    void magicArrowsStopHomingOnHittingABlockOrLanding() {
        ServerPlayer player = GAME.join();
        ItemStack bow = enchanted(Items.BOW, "fairytales_magic:magic_projectiles", 1);
        AbstractArrow hitting = shoot(player, bow, 40.5);
        // Hitting an entity keeps the homing attachment. Only a block hit removes it.
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(hitting, new EntityHitResult(player)));
        assertTrue(hitting.hasData(ModAttachments.HOMING_PROJECTILE.get()));
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(hitting, new BlockHitResult(hitting.position(), hitting.blockPosition(), false)));
        assertFalse(hitting.hasData(ModAttachments.HOMING_PROJECTILE.get()));
        AbstractArrow falling = shoot(player, bow, 44.5);
        AbstractArrow landed = shoot(player, bow, 48.5);
        // A falling arrow keeps homing. An arrow that is on the ground with no motion loses it
        // after one level tick.
        falling.setDeltaMovement(0, -0.05, 0);
        landed.setDeltaMovement(0, 0, 0);
        landed.setOnGround(true);
        level().tick();
        assertTrue(falling.hasData(ModAttachments.HOMING_PROJECTILE.get()));
        assertFalse(landed.hasData(ModAttachments.HOMING_PROJECTILE.get()));
    }
}
