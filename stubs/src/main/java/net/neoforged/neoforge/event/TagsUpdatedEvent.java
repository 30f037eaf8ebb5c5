// Stand-in for NeoForge's net.neoforged.neoforge.event.TagsUpdatedEvent.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

/** Tags were (re)bound. */
public class TagsUpdatedEvent extends Event {
    private final RegistryAccess registryAccess;

    /**
     * There is no update cause here, unlike NeoForge's getUpdateCause.
     */
    public TagsUpdatedEvent(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }
}
