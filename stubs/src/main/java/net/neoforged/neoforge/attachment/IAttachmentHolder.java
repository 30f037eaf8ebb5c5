// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import javax.annotation.Nullable;

/** Something that carries attachments; reading an absent one stores and returns its default. */
public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @Nullable
    <T> T setData(AttachmentType<T> type, T value);

    @Nullable
    default <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    @Nullable
    <T> T removeData(AttachmentType<T> type);

    @Nullable
    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
