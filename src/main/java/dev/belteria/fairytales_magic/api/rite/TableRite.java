package dev.belteria.fairytales_magic.api.rite;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A way the enchanting table can work on an item. Rites are registered with
 * {@link TableRites#register(TableRite)}.
 */
public interface TableRite {

    /** Offers shown at once. */
    int ROWS = 3;

    /**
     * The rite's key. TableRites rejects a second rite with the same id, and title and hint build
     * their translation keys from it.
     */
    ResourceLocation id();

    /** The table rank the rite needs. */
    int rank();

    /** The player level the rite asks for. */
    int playerLevel();

    /** The lapis the rite costs. */
    int lapis();

    /** The experience the rite costs. */
    int xp();

    /** The gold blocks the rite costs. */
    int goldBlocks();

    /** The item shown as the rite's icon. */
    Item icon();

    /** What the rite calls itself. */
    default Component title() {
        // For an id a:b this reads screen.a.tab.b.
        return Component.translatable("screen." + id().getNamespace() + ".tab." + id().getPath());
    }

    /** The blurb shown under the rite's name. */
    default Component hint() {
        // For the same id this reads screen.a.b.hint, with the path after the namespace and no tab
        // segment.
        return Component.translatable("screen." + id().getNamespace() + "." + id().getPath() + ".hint");
    }

    /** Whether the rite has anything to work on for this item. */
    boolean mayImprove(ItemStack item, RiteState state);

    /** The {@code row}-th of {@link #ROWS} offers, or {@code null} when there is none. */
    @Nullable RiteRow row(ItemStack item, RiteState state, int row);

    /** Refreshes the rite's offers for the item; the default does nothing and returns {@code false}. */
    default boolean refresh(Level level, ItemStack item, RiteState state) {
        // Nothing changes by default, so a rite with fixed offers need not override this.
        return false;
    }

    /** Work the {@code row}-th offer into the item. */
    void apply(Level level, BlockPos pos, ItemStack item, RiteState state, int row);

    /** Experience a reroll costs. */
    default int rerollXp() { return 0; }

    /** Rerolls the rite's offers for the item. */
    default void reroll(Level level, ItemStack item, RiteState state) {}

    /** Rerolls left for the item; {@code -1} has no limit. */
    default int rerollsLeft(ItemStack item) { return -1; }
}
