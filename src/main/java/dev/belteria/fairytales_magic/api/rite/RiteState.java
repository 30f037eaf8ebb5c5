package dev.belteria.fairytales_magic.api.rite;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.enchantment.Enchantment;

/** What a rite can see of the item being worked on, and of the player's knowledge. */
public interface RiteState {
    /** Enchantment ids held in the slots. */
    int[] slots();

    /** A random seed for the rite's choices. */
    int seed();

    /** Registries for reading enchantments. */
    RegistryAccess registries();

    /** The enchantments the player has unlocked. */
    Set<Holder<Enchantment>> unlocked();
}
