package dev.belteria.fairytales_magic.api.util;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.GrowingPlantBodyBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Questions about crops and plants, answered from block classes, the crops tag and an
 * integer {@code age} property.
 */
public final class Crops {

    /** A crop with an age property — never a stem. */
    public static boolean isCrop(BlockState state) {
        Block block = state.getBlock();
        // Stems carry an age and may sit in the crops tag, so they are ruled out first.
        if (isStem(state)) return false;
        // Neither the tag nor the class is enough on its own: a block without an integer age
        // property is never a crop.
        return (state.is(BlockTags.CROPS) || block instanceof CropBlock || block instanceof NetherWartBlock)
                && ageOf(state) != null;
    }

    /** A stem or attached stem. */
    public static boolean isStem(BlockState state) {
        Block block = state.getBlock();
        return block instanceof StemBlock || block instanceof AttachedStemBlock;
    }

    /** Whether the block's age has reached its highest value. */
    public static boolean isRipe(BlockState state) {
        Age age = ageOf(state);
        // Ripe means at or above the highest age. A block with no age is never ripe.
        return age != null && state.getValue(age.property()) >= age.ripe();
    }

    /** The next stage of a crop, or {@code null} when there is none left to ripen to. */
    public static BlockState grown(BlockState state) {
        Age age = ageOf(state);
        // Null covers both a block with no age and a ripe crop, so callers must check before
        // setting the state.
        if (age == null || state.getValue(age.property()) >= age.ripe()) return null;
        // Grows one step only: age 3 becomes 4.
        return state.setValue(age.property(), state.getValue(age.property()) + 1);
    }

    /** A bamboo sapling, a stem, or an unripe crop. */
    public static boolean isSprout(BlockState state) {
        // A stem counts as a sprout at any age, but a ripe crop never does.
        return state.getBlock() instanceof BambooSaplingBlock || isStem(state)
                || (isCrop(state) && !isRipe(state));
    }

    /** The bottom of a stalk (cane, bamboo, cactus), or the end segment of a growing-plant body
     *  where a plant segment lies on one side but not the other. */
    public static boolean isStalkRoot(BlockGetter level, BlockPos pos, BlockState state) {
        // A stalk's root is its lowest block of that kind. A cane on dirt is a root, and a cane on
        // cane is not.
        if (isStalk(state)) return !level.getBlockState(pos.below()).is(state.getBlock());
        // Exactly one plant-segment neighbour marks either end of a body. A lone segment or a
        // middle one is not a root.
        return state.getBlock() instanceof GrowingPlantBodyBlock
                && isPlantSegment(level.getBlockState(pos.below()))
                        != isPlantSegment(level.getBlockState(pos.above()));
    }

    /** Sugar cane, bamboo or cactus. */
    private static boolean isStalk(BlockState state) {
        Block block = state.getBlock();
        return block instanceof SugarCaneBlock || block instanceof BambooStalkBlock
                || block instanceof CactusBlock;
    }

    private static boolean isPlantSegment(BlockState state) {
        return state.getBlock() instanceof GrowingPlantBlock;
    }

    /** Whether the stack is the block item that places exactly {@code crop}. */
    public static boolean isSeedOf(ItemStack stack, Block crop) {
        // The block the item places must be crop itself, not just a related block.
        return stack.getItem() instanceof BlockItem seed && seed.getBlock() == crop;
    }

    private record Age(IntegerProperty property, int ripe) {}

    /**
     * Misses are cached as empty too, so blocks without an age are not rescanned.
     * ConcurrentHashMap lets lookups from different threads share the cache.
     */
    private static final Map<Block, Optional<Age>> AGES = new ConcurrentHashMap<>();

    /** The block's integer {@code age} property and its highest value, cached per block. */
    private static Age ageOf(BlockState state) {
        return AGES.computeIfAbsent(state.getBlock(), block -> {
            // Only an IntegerProperty named exactly age counts, and the first one found wins.
            for (Property<?> property : block.getStateDefinition().getProperties()) {
                if (property instanceof IntegerProperty age && "age".equals(age.getName()))
                    return Optional.of(new Age(age, Collections.max(age.getPossibleValues())));
            }
            return Optional.empty();
        }).orElse(null);
    }

    private Crops() {}
}
