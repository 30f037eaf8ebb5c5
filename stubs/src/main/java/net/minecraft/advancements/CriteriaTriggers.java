// Stand-in for Minecraft's net.minecraft.advancements.CriteriaTriggers.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

/** The vanilla triggers the mod's data and code use. */
public final class CriteriaTriggers {
    /** Met only when granted by code. */
    public static final ImpossibleTrigger IMPOSSIBLE = register("impossible", new ImpossibleTrigger());
    public static final PlayerTrigger ENCHANTED_ITEM = register("enchanted_item", new PlayerTrigger());
    public static final PlayerTrigger FISHING_ROD_HOOKED = register("fishing_rod_hooked", new PlayerTrigger());

    private static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
        return Registry.register(BuiltInRegistries.TRIGGER_TYPES, ResourceLocation.withDefaultNamespace(name), trigger);
    }

    /** Conditions that never come true by themselves. */
    public record Never() implements CriterionTriggerInstance {}

    /** minecraft:impossible. */
    public static final class ImpossibleTrigger implements CriterionTrigger<Never> {
        @Override
        public Codec<Never> codec() {
            return Codec.unit(new Never());
        }
    }

    /** A trigger whose conditions are on the player only. */
    public static final class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.Instance> {
        /** The player condition. */
        public record Instance(Optional<ContextAwarePredicate> player) implements SimpleCriterionTrigger.SimpleInstance {}

        private static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player)
        ).apply(instance, Instance::new));

        @Override
        public Codec<Instance> codec() {
            return CODEC;
        }

        /** The player enchanted an item, paying {@code levels}. */
        public void trigger(ServerPlayer player, ItemStack item, int levels) {
            trigger(player, instance -> true);
        }

        /** The player reeled in a catch. */
        public void trigger(ServerPlayer player, ItemStack rod, FishingHook hook, Collection<ItemStack> caught) {
            trigger(player, instance -> true);
        }
    }

    private CriteriaTriggers() {}
}
