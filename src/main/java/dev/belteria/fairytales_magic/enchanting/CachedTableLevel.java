package dev.belteria.fairytales_magic.enchanting;

/**
 * A table's unlocked count, stamped with the tick it was computed on.
 */
public final class CachedTableLevel {
	/**
	 * Long.MIN_VALUE matches no real game tick, so the first lookup always recomputes.
	 */
	long tick = Long.MIN_VALUE;
	int unlocked;
}
