// Stand-in for Minecraft's net.minecraft.advancements.Criterion.
package net.minecraft.advancements;

/** One criterion of an advancement: its trigger and conditions. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
