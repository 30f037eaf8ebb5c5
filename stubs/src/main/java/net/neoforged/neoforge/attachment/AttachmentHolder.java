// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The attachments of one holder, saved by their registered names. */
public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return value;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        // A null value is stored as is in this stub, and the type need not be registered.
        // NeoForge's setData throws on a null value and on an unregistered type.
        return (T) attachments.put(type, value);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    /** The attachments that have a codec, by registered name. */
    public JsonObject serializeAttachments(RegistryAccess registries) {
        JsonObject saved = new JsonObject();
        attachments.forEach((type, value) -> {
            if (type.codec() != null) {
                saved.add(String.valueOf(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type)), encode(type, value, registries));
            }
        });
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value, RegistryAccess registries) {
        return type.codec().encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), (T) value).getOrThrow();
    }

    public void deserializeAttachments(RegistryAccess registries, JsonObject saved) {
        saved.entrySet().forEach(entry -> {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(entry.getKey()));
            if (type != null && type.codec() != null) load(type, entry.getValue(), registries);
        });
    }

    private <T> void load(AttachmentType<T> type, JsonElement json, RegistryAccess registries) {
        Codec<T> codec = type.codec();
        attachments.put(type, codec.parse(registries.createSerializationContext(JsonOps.INSTANCE), json).getOrThrow());
    }

    /** Copies the attachments marked copy-on-death to the respawned holder. */
    public void copyAttachmentsOnDeath(AttachmentHolder to) {
        attachments.forEach((type, value) -> {
            // The same value object is handed to the new holder here; NeoForge copies it through
            // the type's serializer instead.
            if (type.copyOnDeath()) to.attachments.put(type, value);
        });
    }
}
