// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payloads: each type's codec and client-side handler. */
public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return PAYLOADS.containsKey(type.id());
    }

    /** Writes the payload with its codec, reads it back and hands the copy to its handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, RegistryAccess registries, Player receiver) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        // No connection is used: the payload is encoded and decoded through one in-memory buffer
        // on the calling thread, whereas NeoForge sends it over the player's connection and
        // decodes it on the client, so codec mismatches surface here at once.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(registries);
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left unread bytes");
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
    }

    private NetworkRegistry() {}
}
