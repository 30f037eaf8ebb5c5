// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which of an advancement's criteria a player has met. */
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Every requirement has a met criterion. */
    public boolean isDone() {
        // An advancement with no requirements counts as done here, because allMatch over an empty
        // list is true; Minecraft's requirement test gives false.
        return advancement.requirements().stream().allMatch(any -> any.stream().anyMatch(granted::contains));
    }

    public boolean grantProgress(String criterion) {
        return advancement.criteria().containsKey(criterion) && granted.add(criterion);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>();
        advancement.criteria().keySet().forEach(name -> {
            if (!granted.contains(name)) remaining.add(name);
        });
        return remaining;
    }
}
