// Stand-in for Accessories' io.wispforest.accessories.api.AccessoriesCapability.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotEntryReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Accessories: a player's accessory slots, answered from the stacks equipped in them. */
public final class AccessoriesCapability {
    private static final Map<LivingEntity, List<SlotEntryReference>> EQUIPPED = new WeakHashMap<>();

    private final List<SlotEntryReference> equipped;

    private AccessoriesCapability(List<SlotEntryReference> equipped) {
        this.equipped = equipped;
    }

    /** Puts a stack in one of the entity's accessory slots. */
    public static void equip(LivingEntity entity, String slot, ItemStack stack) {
        EQUIPPED.computeIfAbsent(entity, e -> new ArrayList<>()).add(new SlotEntryReference(slot, stack));
    }

    /** Players have accessory slots; other entities none. */
    @Nullable
    public static AccessoriesCapability get(LivingEntity entity) {
        return entity instanceof Player ? new AccessoriesCapability(EQUIPPED.getOrDefault(entity, List.of())) : null;
    }

    public List<SlotEntryReference> getAllEquipped() {
        return List.copyOf(equipped);
    }
}
