/*
 * Describes one catalog row: its id, display name, description, extra note lines and an array of
 * socket flags.
 */
package dev.belteria.fairytales_magic.api.catalog;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One entry row in a section.
 */
public record CatalogEntry(ResourceLocation id, Component name, Component description,
                           List<Component> notes, boolean[] sockets) {
    /**
     * Short form for rows with no notes or sockets, filled in as an empty list and a zero-length
     * array.
     */
    public CatalogEntry(ResourceLocation id, Component name, Component description) {
        this(id, name, description, List.of(), new boolean[0]);
    }
}
