// Stand-in for Minecraft's net.minecraft.advancements.Advancement.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * An advancement: named criteria, and requirements (each a list of criteria of which one must be
 * met; every requirement must be).
 */
public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion<?>> criteria, List<List<String>> requirements) {
    /** Reads {"parent", "criteria": {name: {"trigger", "conditions"}}, "requirements"}. */
    public static DataResult<Advancement> parse(DynamicOps<JsonElement> ops, JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        // A JSON object with no "criteria" key throws here instead of giving an error result, and
        // an empty criteria object is accepted; Minecraft's advancement codec reports both as
        // errors.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            ResourceLocation triggerId = ResourceLocation.parse(criterion.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
            if (trigger == null) return DataResult.error(() -> "Unknown trigger " + triggerId);
            JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
            DataResult<? extends Criterion<?>> read = read(trigger, ops, conditions);
            if (read.result().isEmpty()) return DataResult.error(() -> entry.getKey() + ": " + read.error().orElseThrow().message());
            criteria.put(entry.getKey(), read.result().get());
        }
        List<List<String>> requirements = new ArrayList<>();
        // Requirement names are not checked against the criteria here; Minecraft rejects a
        // requirement that names an unknown criterion, and a criterion that no requirement uses.
        if (json.has("requirements")) {
            json.getAsJsonArray("requirements").forEach(group -> {
                List<String> any = new ArrayList<>();
                group.getAsJsonArray().forEach(name -> any.add(name.getAsString()));
                requirements.add(any);
            });
        } else {
            criteria.keySet().forEach(name -> requirements.add(List.of(name)));
        }
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        return DataResult.success(new Advancement(parent, criteria, requirements));
    }

    private static <T extends CriterionTriggerInstance> DataResult<Criterion<T>> read(CriterionTrigger<T> trigger,
            DynamicOps<JsonElement> ops, JsonElement conditions) {
        return trigger.codec().parse(ops, conditions).map(instance -> new Criterion<>(trigger, instance));
    }
}
