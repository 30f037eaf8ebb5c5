/*
 * Reads each table ritual data file through the shared conditional JSON listener with
 * TableRitual's codec, then hands TableRituals a map of the loaded rituals keyed by each ritual's
 * rank.
 */
package dev.belteria.fairytales_magic.enchanting;

import com.google.gson.JsonElement;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.ritual.TableRitual;
import dev.belteria.fairytales_magic.api.ritual.TableRituals;
import dev.belteria.fairytales_magic.api.util.ConditionalJsonListener;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Loads the {@code table_rituals} data files into {@link TableRituals}, keyed by rank. */
public class TableRitualManager extends ConditionalJsonListener<TableRitual> {
	public TableRitualManager(RegistryAccess registries, ICondition.IContext conditions) {
		super("table_rituals", TableRitual.CODEC, registries, conditions, FairyTalesMagic.LOGGER, "table ritual");
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
		Map<Integer, TableRitual> loaded = new HashMap<>();
		// Two files with the same rank land on one key of the HashMap, so the one parsed later
		// replaces the earlier one.
		parseAll(files, (id, ritual) -> loaded.put(ritual.rank(), ritual));
		// The complete map is handed over in one call, only after every file has been parsed.
		TableRituals.accept(loaded);
	}
}
