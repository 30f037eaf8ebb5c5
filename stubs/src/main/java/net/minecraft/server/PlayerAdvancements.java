// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.value()));
    }

    /** Marks a criterion met; true when it was not met before. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }
}
