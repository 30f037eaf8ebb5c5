// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

/** Gives an object's capability for a context. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, @Nullable C context);
}
