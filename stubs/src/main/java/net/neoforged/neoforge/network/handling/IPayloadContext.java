// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the receiving side's player, and its main thread. */
public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread (here: at once). */
    CompletableFuture<Void> enqueueWork(Runnable work);

    Player player();
}
