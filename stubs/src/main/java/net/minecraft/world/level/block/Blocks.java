// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the stand-in world is built from. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, true);
    /**
     * Water is a plain block here with no fluid, where the game makes it a liquid block.
     */
    public static final Block WATER = register("water", Block::new, true);
    public static final Block STONE = register("stone", Block::new, false);
    public static final Block COBBLESTONE = register("cobblestone", Block::new, false);
    public static final Block DEEPSLATE = register("deepslate", Block::new, false);
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, false);
    public static final Block DIRT = register("dirt", Block::new, false);
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, false);
    public static final Block FARMLAND = register("farmland", Block::new, false);
    public static final Block SAND = register("sand", Block::new, false);
    public static final Block GRAVEL = register("gravel", Block::new, false);
    public static final Block NETHERRACK = register("netherrack", Block::new, false);
    public static final Block SOUL_SAND = register("soul_sand", Block::new, false);
    public static final Block COAL_ORE = register("coal_ore", Block::new, false);
    public static final Block IRON_ORE = register("iron_ore", Block::new, false);
    public static final Block COPPER_ORE = register("copper_ore", Block::new, false);
    public static final Block GOLD_ORE = register("gold_ore", Block::new, false);
    public static final Block REDSTONE_ORE = register("redstone_ore", Block::new, false);
    public static final Block LAPIS_ORE = register("lapis_ore", Block::new, false);
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, false);
    public static final Block EMERALD_ORE = register("emerald_ore", Block::new, false);
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, false);
    public static final Block GLASS = register("glass", Block::new, false);
    public static final Block GRINDSTONE = register("grindstone", Block::new, false);
    public static final Block MELON = register("melon", Block::new, false);
    public static final Block PUMPKIN = register("pumpkin", Block::new, false);
    public static final Block BOOKSHELF = register("bookshelf", BookshelfBlock::new, false);
    public static final Block ENCHANTING_TABLE = register("enchanting_table", EnchantingTableBlock::new, false);
    public static final Block WHEAT = register("wheat", CropBlock::new, false);
    /**
     * Carrots and potatoes are plain CropBlock here, where the game gives each its own subclass of
     * it.
     */
    public static final Block CARROTS = register("carrots", CropBlock::new, false);
    public static final Block POTATOES = register("potatoes", CropBlock::new, false);
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new, false);
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, false);
    public static final Block CACTUS = register("cactus", CactusBlock::new, false);
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", BambooSaplingBlock::new, false);
    public static final Block BAMBOO = register("bamboo", BambooStalkBlock::new, false);
    public static final Block MELON_STEM = register("melon_stem", StemBlock::new, false);
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", AttachedStemBlock::new, false);
    /**
     * Kelp and kelp plant use the generic head and body classes here, where the game uses kelp
     * subclasses of them.
     */
    public static final Block KELP = register("kelp", GrowingPlantHeadBlock::new, false);
    public static final Block KELP_PLANT = register("kelp_plant", GrowingPlantBodyBlock::new, false);

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, boolean replaceable) {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of();
        // Replaceable is the only setting copied; the game's properties also set strength, sound
        // and many more.
        if (replaceable) properties.replaceable();
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), factory.apply(properties));
    }

    private Blocks() {}
}
