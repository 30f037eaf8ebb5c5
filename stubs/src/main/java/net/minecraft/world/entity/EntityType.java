// Stand-in for Minecraft's net.minecraft.world.entity.EntityType.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and size. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE, 0.9, 0.9);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE, 0.9, 1.4);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6, 1.95);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new, MobCategory.MONSTER, 0.6, 1.95);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6, 2.9);
    public static final EntityType<Guardian> GUARDIAN = register("guardian", Guardian::new, MobCategory.MONSTER, 0.85, 0.85);
    public static final EntityType<Guardian> ELDER_GUARDIAN = register("elder_guardian", Guardian::new, MobCategory.MONSTER, 2, 2);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new, MobCategory.MONSTER, 16, 8);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new, MobCategory.MONSTER, 0.9, 3.5);
    public static final EntityType<Mob> WARDEN = register("warden", Mob::new, MobCategory.MONSTER, 0.9, 2.9);
    public static final EntityType<Mob> SQUID = register("squid", Mob::new, MobCategory.WATER_CREATURE, 0.8, 0.8);
    public static final EntityType<Mob> GLOW_SQUID = register("glow_squid", Mob::new, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8, 0.8);
    public static final EntityType<Mob> COD = register("cod", Mob::new, MobCategory.WATER_AMBIENT, 0.5, 0.3);
    public static final EntityType<Mob> SALMON = register("salmon", Mob::new, MobCategory.WATER_AMBIENT, 0.7, 0.4);
    public static final EntityType<Mob> TROPICAL_FISH = register("tropical_fish", Mob::new, MobCategory.WATER_AMBIENT, 0.5, 0.4);
    public static final EntityType<Mob> PUFFERFISH = register("pufferfish", Mob::new, MobCategory.WATER_AMBIENT, 0.7, 0.7);
    public static final EntityType<Mob> VILLAGER = register("villager", Mob::new, MobCategory.MISC, 0.6, 1.95);
    public static final EntityType<Mob> WANDERING_TRADER = register("wandering_trader", Mob::new, MobCategory.CREATURE, 0.6, 1.95);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25, 0.25);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5, 0.5);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", AbstractArrow::new, MobCategory.MISC, 0.5, 0.5);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", FishingHook::new, MobCategory.MISC, 0.25, 0.25);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", null, MobCategory.MISC, 0.6, 1.8);

    @Nullable
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;
    private final double width;
    private final double height;

    private EntityType(@Nullable BiFunction<EntityType<T>, Level, T> factory, MobCategory category, double width, double height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable BiFunction<EntityType<T>, Level, T> factory,
            MobCategory category, double width, double height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                new EntityType<>(factory, category, width, height));
    }

    /** Builds an entity type, as a mod does for its own entities before registering it. */
    public static final class Builder<T extends Entity> {
        private final BiFunction<EntityType<T>, Level, T> factory;
        private final MobCategory category;

        private Builder(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public EntityType<T> build(String key) {
            // This stub ignores the key and always gives a 0.6 by 1.8 size, the Minecraft
            // builder's default, because it has no way to set another size.
            return new EntityType<>(factory, category, 0.6, 1.8);
        }
    }

    /** A new entity of this type in the level, not yet added to it. */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    public Component getDescription() {
        return Component.translatable(Util.makeDescriptionId("entity", BuiltInRegistries.ENTITY_TYPE.getKey(this)));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
