package dev.belteria.fairytales_magic.enchanting;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;

/** A table's particle look, packed into one int as decimal digits:
 *  (count step + 1) * 1000 + particle * 100 + speed step * 10 + radius step.
 *  Steps run 0-7; particle 0-4 picks a kind and 5 hides the particles. A count digit of 0
 *  reads as the neutral count step. */
public final class TableLook {
	public static final int PARTICLES = 5; // The five particle kinds; index 5 means hidden.
	public static final int STEPS = 8;
	public static final int MAX_MOTES = 12;

	private static final int NEUTRAL_STEP = 3;
	// The count digit of a look packed without a count.
	private static final int COUNT_UNSET = 0;

	/**
	 * Packs to 4033: count step 3, particle 0, speed 3, radius 3.
	 */
	public static final int DEFAULT = pack(0, NEUTRAL_STEP, NEUTRAL_STEP, NEUTRAL_STEP);

	public static int pack(int particle, int countStep, int speed, int radius) {
		// Each field is clamped before packing so no value spills into a neighbouring digit.
		return (Mth.clamp(countStep, 0, STEPS - 1) + 1) * 1000 + Mth.clamp(particle, 0, PARTICLES) * 100
				+ Mth.clamp(speed, 0, STEPS - 1) * 10 + Mth.clamp(radius, 0, STEPS - 1);
	}

	public static int particle(int look) {
		return Mth.clamp(look / 100 % 10, 0, PARTICLES); // 5 past the five kinds: HIDDEN.
	}

	/** The count step (0-7); an unset count digit reads as the neutral step. */
	public static int countStep(int look) {
		int step = look / 1000 % 10;
		// Example: 4033 has count digit 4, so step 3; a look of 33 has digit 0 and also reads as
		// step 3.
		return step == COUNT_UNSET ? NEUTRAL_STEP : Mth.clamp(step - 1, 0, STEPS - 1);
	}

	public static int speedStep(int look) {
		return Mth.clamp(look / 10 % 10, 0, STEPS - 1);
	}

	public static int radiusStep(int look) {
		return Mth.clamp(look % 10, 0, STEPS - 1);
	}

	/** A step as a percentage: 25% at step 0, plus 25% per step. */
	public static int percent(int step) {
		// Step 3 gives 100%, step 7 gives 200%.
		return 25 + Mth.clamp(step, 0, STEPS - 1) * 25;
	}

	public static boolean hidden(int look) {
		return particle(look) == PARTICLES;
	}

	public static ParticleOptions particleFor(int look) {
		return switch (particle(look)) {
			case 1 -> ParticleTypes.PORTAL;
			case 2 -> ParticleTypes.ENCHANT;
			case 3 -> ParticleTypes.CHERRY_LEAVES;
			case 4 -> ParticleTypes.DRIPPING_LAVA;
			default -> ParticleTypes.ELECTRIC_SPARK;
		};
	}

	/** The mote count for a table level: none at level 1 or below, otherwise (level - 1) scaled by
	 *  the count step's percentage, clamped to 1..{@link #MAX_MOTES}. */
	public static int motes(int tableLevel, int look) {
		int base = tableLevel - 1;
		if (base <= 0) {
			return 0;
		}
		// Example: level 5 at step 3 gives 4 motes; at step 0, 25% of 4 gives 1. Any level above 1
		// yields at least one mote.
		return Mth.clamp(Math.round(base * percent(countStep(look)) / 100.0F), 1, MAX_MOTES);
	}

	private TableLook() {}
}
