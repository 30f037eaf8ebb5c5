// Stand-in for Minecraft's net.minecraft.advancements.CriterionTriggerInstance.
package net.minecraft.advancements;

/** A criterion's conditions. */
public interface CriterionTriggerInstance {
}
