package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.advancement.FairytaleTriggers;
import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.enchanting.PoolBookContainer;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;

/** Advancement awards: the secret reveal and collector progress. */
public final class FairytaleAdvancements {

    private FairytaleAdvancements() {
    }

    /**
     * Grants the mod's advancement {@code name} to a player with every remaining criterion.
     *
     * @param player the recipient
     * @param name advancement path within the mod's namespace
     */
    public static void grant(ServerPlayer player, String name) {
        awardRemaining(player, FairyTalesMagic.id(name), criterion -> true);
    }

    private static void awardRemaining(ServerPlayer player, ResourceLocation id,
            Predicate<String> earned) {
        AdvancementHolder advancement = player.server.getAdvancements().get(id);
        // An advancement that is not loaded is skipped silently.
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        // This makes repeated grants harmless.
        if (progress.isDone()) {
            return;
        }
        for (String criterion : progress.getRemainingCriteria()) {
            // Only criteria the predicate accepts are awarded, so partial progress is kept.
            if (earned.test(criterion)) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }

    /**
     * Credits the player for what the table's pool book container collected: the secret reveal
     * when something was decoded, and each arrived enchantment as learned.
     */
    public static void creditTableBooks(ServerPlayer player, EnchantingTableBlockEntity table) {
        PoolBookContainer pool = TablePool.container(table);
        // The reveal is granted once per drain that reports a decode. Later grants do nothing once
        // it is done.
        if (pool.drainDecoded()) {
            grant(player, "magic/reveal_secret");
        }
        pool.drainArrived().forEach(holder -> recordLearned(player, holder));
    }

    /**
     * Records that a player has learned an enchantment: fires the learned trigger and, for
     * collectible enchantments, adds a collector entry if not seen before and re-checks the
     * collector advancement.
     */
    public static void recordLearned(ServerPlayer player, Holder<Enchantment> enchantment) {
        // The trigger fires for every enchantment, collectible or not.
        FairytaleTriggers.ENCHANTMENT_LEARNED.get().trigger(player, enchantment);
        if (!enchantment.is(FairytaleEnchantments.COLLECTIBLE)) {
            return;
        }
        enchantment.unwrapKey().ifPresent(key -> {
            String id = key.location().toString();
            Set<String> learned = player.getData(ModAttachments.LEARNED_ENCHANTMENTS);
            if (!learned.contains(id)) {
                // A new set is built and stored with setData instead of changing the one returned.
                learned = new HashSet<>(learned);
                learned.add(id);
                player.setData(ModAttachments.LEARNED_ENCHANTMENTS.get(), learned);
            }
            // This runs even when the id was already known, so the advancement can still complete
            // after its criteria change.
            checkCollector(player, learned);
        });
    }

    private static void checkCollector(ServerPlayer player, Set<String> learned) {
        Registry<Enchantment> enchantments = player.server.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        // Criteria that are not collectible count as met, so they never block the advancement.
        awardRemaining(player, FairyTalesMagic.id("magic/fairy_tale_collector"), criterion ->
                learned.contains(criterion) || !isCollectible(enchantments, criterion));
    }

    /** Publicly obtainable: registered and not NOT_REVEALABLE (criterion keys are enchant ids). */
    private static boolean isCollectible(Registry<Enchantment> enchantments, String criterion) {
        // An unparsable or unregistered criterion counts as not collectible and is therefore
        // treated as met.
        ResourceLocation id = ResourceLocation.tryParse(criterion);
        return id != null && enchantments
                .getHolder(ResourceKey.create(Registries.ENCHANTMENT, id))
                .filter(h -> !h.is(FairytaleEnchantments.NOT_REVEALABLE))
                .isPresent();
    }
}
