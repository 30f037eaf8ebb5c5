package dev.belteria.fairytales_magic.api.rite;

import java.util.List;

import net.minecraft.network.chat.Component;

/** What one row of a rite's offer shows: its label, and its tooltip lines. */
public record RiteRow(Component name, List<Component> tooltip) {}
