// Stand-in for Minecraft's net.minecraft.advancements.critereon.EntityPredicate.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;

/** Entity conditions in advancement data: {"type": entity type id}. */
public final class EntityPredicate {
    /**
     * Only one entity type id is read here; Minecraft's entity predicate also takes a type tag or
     * list, and many other conditions.
     */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ENTITY_TYPE.holderByNameCodec().optionalFieldOf("type").forGetter(ContextAwarePredicate::type)
    ).apply(instance, ContextAwarePredicate::new));

    private EntityPredicate() {}
}
