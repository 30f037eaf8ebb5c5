package dev.belteria.fairytales_magic.book;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * A datapack rule that gives a boss a chance to drop an enchanted book of a specific
 * enchantment.
 *
 * <p>Rules are JSON files under {@code data/<namespace>/boss_book_drops/}. {@link #chance}
 * defaults to certain.
 *
 * @param entityId          the boss whose death may drop the book
 * @param enchantment       the enchantment awarded
 * @param level             the enchantment level on the resulting book (>= 1)
 * @param chance            probability in {@code [0, 1]} that a qualifying kill drops the book
 * @param toKillerInventory place the book into the killing player's inventory instead of on the
 *                          ground. Falls back to the ground drop if the killer is unknown
 * @param requirePlayerKill only count deaths caused by a real player
 */
public record BossBookDrop(
        ResourceLocation entityId,
        ResourceKey<Enchantment> enchantment,
        int level,
        float chance,
        boolean toKillerInventory,
        boolean requirePlayerKill) {

    /**
     * JSON keys are snake_case and differ from the component names. Omitted fields default to
     * level 1, chance 1, no inventory delivery and a required player kill. A level below 1 or a
     * chance outside [0, 1] fails decoding. The group order must match the record's component
     * order for BossBookDrop::new.
     */
    public static final Codec<BossBookDrop> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("entity").forGetter(BossBookDrop::entityId),
            ResourceKey.codec(Registries.ENCHANTMENT).fieldOf("enchantment").forGetter(BossBookDrop::enchantment),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("level", 1).forGetter(BossBookDrop::level),
            Codec.floatRange(0F, 1F).optionalFieldOf("chance", 1F).forGetter(BossBookDrop::chance),
            Codec.BOOL.optionalFieldOf("to_killer_inventory", false).forGetter(BossBookDrop::toKillerInventory),
            Codec.BOOL.optionalFieldOf("require_player_kill", true).forGetter(BossBookDrop::requirePlayerKill)
    ).apply(inst, BossBookDrop::new));
}
