package dev.belteria.fairytales_magic.book;

import com.google.gson.JsonElement;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.util.ConditionalJsonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Loads {@code boss_book_drops} JSON rules into an entity-type index so the drop handler can look
 * up the rules for a killed entity type without scanning every rule.
 */
public class BossBookDropManager extends ConditionalJsonListener<BossBookDrop> {

    /**
     * Replaced as a whole on each reload, so readers see either the old index or the new one,
     * never a half-built one.
     */
    private static volatile Map<EntityType<?>, List<BossBookDrop>> drops = Map.of();

    /** enchantment id -> boss ids able to drop its book. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> sources = Map.of();

    /**
     * "boss_book_drops" is the data folder scanned for rules.
     */
    public BossBookDropManager(RegistryAccess registries, ICondition.IContext conditions) {
        super("boss_book_drops", BossBookDrop.CODEC, registries, conditions, FairyTalesMagic.LOGGER, "boss book drop");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<EntityType<?>, List<BossBookDrop>> loaded = new HashMap<>();
        Map<ResourceLocation, List<ResourceLocation>> loadedSources = new LinkedHashMap<>();
        parseAll(files, (id, drop) -> {
            // Checked before lookup, so an absent entity gets no index entry and no source
            // listing.
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(drop.entityId())) {
                // Rules for entities from mods that aren't installed are skipped quietly.
                FairyTalesMagic.LOGGER.debug("Skipping boss book drop {}: entity {} is not present",
                        id, drop.entityId());
                return;
            }
            loaded.computeIfAbsent(BuiltInRegistries.ENTITY_TYPE.get(drop.entityId()),
                    k -> new ArrayList<>()).add(drop);
            // A boss is listed once per enchantment, even when several rules (say levels 1 and 3)
            // pair it with the same enchantment.
            List<ResourceLocation> bosses = loadedSources.computeIfAbsent(
                    drop.enchantment().location(), k -> new ArrayList<>());
            if (!bosses.contains(drop.entityId())) {
                bosses.add(drop.entityId());
            }
        });
        // Both maps are built in full before being published, then copied immutably.
        drops = Map.copyOf(loaded);
        sources = Map.copyOf(loadedSources);
        // For example, three rules over two bosses log "3 ... for 2 entity type(s)".
        FairyTalesMagic.LOGGER.info("Loaded {} boss book drop rule(s) for {} entity type(s)",
                loaded.values().stream().mapToInt(List::size).sum(), loaded.size());
    }

    /** Drop rules for a killed entity type; empty (never null) when the boss is unknown. */
    public static List<BossBookDrop> dropsFor(EntityType<?> type) {
        return drops.getOrDefault(type, List.of());
    }

    /** Which bosses can drop each enchanted book, keyed by enchantment id. */
    public static Map<ResourceLocation, List<ResourceLocation>> sources() {
        return sources;
    }
}
