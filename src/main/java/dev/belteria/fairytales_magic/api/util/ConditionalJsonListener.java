/*
 * Base for JSON reload listeners that decode each loaded file through a codec wrapped to honour
 * NeoForge load conditions. Subclasses call parseAll with the reload's file map, and each value
 * that survives reaches their sink with its file id. Files whose conditions fail are dropped
 * quietly, while decode errors are logged with the label and file id.
 */
package dev.belteria.fairytales_magic.api.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.neoforge.common.conditions.ConditionalOps;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.slf4j.Logger;

/**
 * A JSON reload listener whose files are parsed through a codec that honours NeoForge
 * load conditions.
 */
public abstract class ConditionalJsonListener<T> extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    private final Codec<Optional<T>> codec;
    private final RegistryAccess registries;
    private final ICondition.IContext conditions;
    private final org.slf4j.Logger logger;
    private final String label;

    protected ConditionalJsonListener(String directory, Codec<T> inner,
            RegistryAccess registries, ICondition.IContext conditions,
            org.slf4j.Logger logger, String label) {
        super(GSON, directory);
        // The wrapped codec yields an empty Optional when a file's conditions fail, rather than an
        // error.
        this.codec = ConditionalOps.createConditionalCodec(inner);
        this.registries = registries;
        this.conditions = conditions;
        this.logger = logger;
        this.label = label;
    }

    /** Parse every file, skipping those whose conditions fail and logging parse errors;
     *  the values that remain go to {@code sink}. */
    protected final void parseAll(Map<ResourceLocation, JsonElement> files,
            BiConsumer<ResourceLocation, T> sink) {
        // The registry-aware context lets the inner codec resolve registry references, and the
        // conditional ops carry the context that conditions are tested against.
        var ops = new ConditionalOps<JsonElement>(
                registries.createSerializationContext(JsonOps.INSTANCE), conditions);
        // resultOrPartial logs the error but keeps any partial result, so a file with some errors
        // may still reach the sink.
        files.forEach((id, json) -> codec.parse(ops, json)
                .resultOrPartial(error -> logger.error("Invalid {} {}: {}", label, id, error))
                .flatMap(kept -> kept)
                .ifPresent(value -> sink.accept(id, value)));
    }
}
