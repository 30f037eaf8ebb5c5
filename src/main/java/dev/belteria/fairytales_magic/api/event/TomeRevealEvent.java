package dev.belteria.fairytales_magic.api.event;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired for a tome reveal: lets addons veto it (cancel) or steer the result
 * toward a specific enchantment (set the result).
 */
public class TomeRevealEvent extends Event implements ICancellableEvent {
    private final List<Holder<Enchantment>> pool;
    private Holder<Enchantment> result;

    /**
     * The result starts as the caller's default pick and listeners may replace it. The pool is
     * kept uncopied.
     */
    public TomeRevealEvent(List<Holder<Enchantment>> pool, Holder<Enchantment> result) {
        this.pool = pool;
        this.result = result;
    }

    public List<Holder<Enchantment>> getPool() {
        return pool;
    }

    public Holder<Enchantment> getResult() {
        return result;
    }

    /**
     * Nothing here requires the new result to be a member of the pool.
     */
    public void setResult(Holder<Enchantment> result) {
        this.result = result;
    }
}
