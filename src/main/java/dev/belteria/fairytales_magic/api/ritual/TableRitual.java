package dev.belteria.fairytales_magic.api.ritual;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The ritual for a table rank: the experience and player level it asks for, and the
 * offerings that must be laid out.
 */
public record TableRitual(int rank, int xp, int playerLevel,
        List<Offering> offerings) {

    /** The highest rank a ritual can have. */
    public static final int MAX_RANK = 2;

    /**
     * Files fail to parse when rank is outside 1 to MAX_RANK, xp is above 1,000,000 or player
     * level is above 1000.
     */
    public static final Codec<TableRitual> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(1, MAX_RANK).fieldOf("rank")
                    .forGetter(TableRitual::rank),
            Codec.intRange(0, 1_000_000).fieldOf("xp")
                    .forGetter(TableRitual::xp),
            Codec.intRange(0, 1000).fieldOf("player_level")
                    .forGetter(TableRitual::playerLevel),
            Codec.list(Offering.CODEC).fieldOf("offerings")
                    .forGetter(TableRitual::offerings)
    ).apply(i, TableRitual::new));

    /** One place in the offering: what answers it, how many, and the icon the screen shows. */
    public record Offering(ItemPredicate match, int count, ItemStack icon) {
        /**
         * Each place needs 1 to 64 items, and the icon holds a single item.
         */
        public static final Codec<Offering> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemPredicate.CODEC.fieldOf("match")
                        .forGetter(Offering::match),
                Codec.intRange(1, 64).fieldOf("count")
                        .forGetter(Offering::count),
                ItemStack.SINGLE_ITEM_CODEC.fieldOf("icon")
                        .forGetter(Offering::icon)
        ).apply(i, Offering::new));
    }

    // Slots are laid out on an arc whose shape depends on how many offerings there are.
    private static final int ARC_CENTER_X = 80;  // the arc's midline
    private static final int ARC_HORN_Y = 47;    // y of the arc's ends
    private static final int ARC_DROP = 7;       // how far the middle sits below the ends
    private static final int ARC_MAX_PITCH = 40; // widest spacing between slots
    private static final int ARC_SPAN = 146;     // total width the slots may spread over

    /** The x at which {@code index} of {@code count} slots sits, centred on the arc. */
    public static int slotX(int index, int count) {
        // Spacing shrinks only when full spacing would overrun the span. Three slots get 40, since
        // 146/2 = 73 is capped at 40. Five slots get 36, from 146/4 rounded down.
        int pitch = count <= 1 ? 0 : Math.min(ARC_MAX_PITCH, ARC_SPAN / (count - 1));
        // Offsets are symmetric about the centre. The multiply comes before the halving, so odd
        // counts stay exact: index 0 of 3 at pitch 40 gives 80 - 80/2 = 40.
        return ARC_CENTER_X + (2 * index - (count - 1)) * pitch / 2;
    }

    /** The y at which {@code index} of {@code count} slots sits on the arc. */
    public static int slotY(int index, int count) {
        // A lone slot gets a fixed y, because the formula below would divide by count - 1 = 0. The
        // value 54 matches the middle of the arc.
        if (count <= 1) return ARC_HORN_Y + ARC_DROP;
        // t runs from -1 at the first slot to 1 at the last. The ends land at 47 and a middle slot
        // at 47 + 7 = 54.
        float t = (2f * index - (count - 1)) / (count - 1);
        return ARC_HORN_Y + Math.round(ARC_DROP * (1f - t * t));
    }

    /** How many matching items {@code laid} holds for {@code offerings.get(index)}. */
    public int held(Container laid, int index) {
        // An offering past the container's size counts as empty rather than throwing.
        if (index >= laid.getContainerSize()) return 0;
        ItemStack stack = laid.getItem(index);
        // A stack that fails the predicate counts as zero, even if it holds many items.
        return offerings.get(index).match().test(stack) ? stack.getCount() : 0;
    }

    /** Whether {@code laid} fills every offering to its count. */
    public boolean laidOut(Container laid) {
        // Slot i answers offering i. With no offerings, any container is laid out.
        for (int i = 0; i < offerings.size(); i++) {
            if (held(laid, i) < offerings.get(i).count()) return false;
        }
        return true;
    }
}
