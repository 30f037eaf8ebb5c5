// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.LootModifierManager.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads the global loot modifiers: the entries listed by every
 * {@code data/neoforge/loot_modifiers/global_loot_modifiers.json}, in order, each read from
 * {@code data/<ns>/loot_modifiers/<path>.json}.
 */
public class LootModifierManager implements PreparableReloadListener {
    private static volatile List<IGlobalLootModifier> modifiers = List.of();

    private final RegistryAccess registries;

    public LootModifierManager(RegistryAccess registries) {
        this.registries = registries;
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return modifiers;
    }

    @Override
    public void reload(ResourceManager manager) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (JsonElement list : manager.listAll("loot_modifiers").getOrDefault(ResourceLocation.fromNamespaceAndPath("neoforge", "global_loot_modifiers"), List.of())) {
            if (list.getAsJsonObject().has("replace") && list.getAsJsonObject().get("replace").getAsBoolean()) entries.clear();
            list.getAsJsonObject().getAsJsonArray("entries").forEach(entry -> entries.add(ResourceLocation.parse(entry.getAsString())));
        }
        Map<ResourceLocation, JsonElement> files = manager.listJson("loot_modifiers");
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        for (ResourceLocation entry : entries) {
            JsonElement json = files.get(entry);
            // A missing or undecodable entry throws and stops the whole reload, while NeoForge
            // logs a warning and skips that modifier.
            if (json == null) throw new IllegalStateException("Missing loot modifier " + entry);
            loaded.add(IGlobalLootModifier.DIRECT_CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json)
                    .getOrThrow(error -> new IllegalStateException("Loot modifier " + entry + ": " + error)));
        }
        modifiers = List.copyOf(loaded);
    }
}
