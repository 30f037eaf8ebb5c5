/*
 * Answers whether a living entity has any equipped item matching a predicate by asking up to two
 * backends in turn. anyEquipped tries the Curios hook first and reaches the Accessories hook only
 * when Curios is absent, disabled or finds no match, thanks to short-circuit evaluation. If
 * neither backend applies, the answer is false. The loaded-mod flags are read once when the class
 * initializes, but the config check runs on every call.
 */
package dev.belteria.fairytales_magic.compat;

import dev.belteria.fairytales_magic.config.FairytaleConfig;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.slot.SlotEntryReference;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Checks equipped items across accessory mods (Curios, Accessories) with a
 * predicate. Each backend is used only when its mod is loaded and its
 * compat is enabled in the config.
 */
public final class AccessorySlots {
    /**
     * Cached once; mod load state is not re-read for the rest of the session.
     */
    private static final boolean CURIOS = ModList.get().isLoaded("curios");
    private static final boolean ACCESSORIES = ModList.get().isLoaded("accessories");

    public static boolean anyEquipped(LivingEntity entity, Predicate<ItemStack> predicate) {
        // The loaded flag is tested before the config lookup and before any hook call, so a hook
        // class is never touched when its mod is missing; a Curios match returns true without
        // querying Accessories.
        return (CURIOS && FairytaleConfig.compatEnabled("curios")
                && CuriosHook.anyEquipped(entity, predicate))
                || (ACCESSORIES && FairytaleConfig.compatEnabled("accessories")
                && AccessoriesHook.anyEquipped(entity, predicate));
    }

    /** Nested class so the backend's types load only once it is actually used. */
    private static final class CuriosHook {
        static boolean anyEquipped(LivingEntity entity, Predicate<ItemStack> predicate) {
            // An entity with no Curios inventory gives an empty Optional, which orElse turns into
            // false.
            return CuriosApi.getCuriosInventory(entity)
                    .map(inventory -> {
                        IItemHandlerModifiable equipped = inventory.getEquippedCurios();
                        // Empty slots reach the predicate too, so it must handle empty stacks; the
                        // loop stops at the first match.
                        for (int slot = 0; slot < equipped.getSlots(); slot++) {
                            if (predicate.test(equipped.getStackInSlot(slot))) {
                                return true;
                            }
                        }
                        return false;
                    })
                    .orElse(false);
        }
    }

    private static final class AccessoriesHook {
        static boolean anyEquipped(LivingEntity entity, Predicate<ItemStack> predicate) {
            AccessoriesCapability capability = AccessoriesCapability.get(entity);
            // No capability on this entity means there is nothing equipped to check.
            if (capability == null) {
                return false;
            }
            for (SlotEntryReference entry : capability.getAllEquipped()) {
                if (predicate.test(entry.stack())) {
                    return true;
                }
            }
            return false;
        }
    }

    private AccessorySlots() {}
}
