/*
 * Keeps a process-wide registry of catalog sections keyed by id, in registration order, with
 * lookup by position for paging.
 */
package dev.belteria.fairytales_magic.api.catalog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class Catalog {
    private static final Map<ResourceLocation, CatalogSection> SECTIONS = new LinkedHashMap<>();

    /** Add a section; order is registration order. */
    public static synchronized void register(CatalogSection section) {
        // putIfAbsent keeps the first section for an id, so a second registration with that id
        // throws instead of replacing it.
        if (SECTIONS.putIfAbsent(section.id(), section) != null) {
            throw new IllegalStateException("Catalog section registered twice: " + section.id());
        }
    }

    public static List<CatalogSection> all() {
        return List.copyOf(SECTIONS.values());
    }

    public static @Nullable CatalogSection byIndex(int index) {
        List<CatalogSection> sections = all();
        // Any index outside the range, including a negative one, yields null. Index 0 is the first
        // section that was registered.
        return index >= 0 && index < sections.size() ? sections.get(index) : null;
    }

    private Catalog() {}
}
