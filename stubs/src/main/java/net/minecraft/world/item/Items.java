// Stand-in for Minecraft's net.minecraft.world.item.Items.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items of the stand-in game. */
public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item COBBLED_DEEPSLATE = block(Blocks.COBBLED_DEEPSLATE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item COPPER_ORE = block(Blocks.COPPER_ORE);
    public static final Item GOLD_ORE = block(Blocks.GOLD_ORE);
    public static final Item REDSTONE_ORE = block(Blocks.REDSTONE_ORE);
    public static final Item LAPIS_ORE = block(Blocks.LAPIS_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item EMERALD_ORE = block(Blocks.EMERALD_ORE);
    public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item BOOKSHELF = block(Blocks.BOOKSHELF);
    public static final Item ENCHANTING_TABLE = block(Blocks.ENCHANTING_TABLE);
    public static final Item GRINDSTONE = block(Blocks.GRINDSTONE);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item BAMBOO = block(Blocks.BAMBOO);
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    public static final Item KELP = block(Blocks.KELP);
    public static final Item WHEAT_SEEDS = seeds("wheat_seeds", Blocks.WHEAT);
    public static final Item CARROT = seeds("carrot", Blocks.CARROTS);
    public static final Item POTATO = seeds("potato", Blocks.POTATOES);
    public static final Item NETHER_WART = seeds("nether_wart", Blocks.NETHER_WART);
    public static final Item MELON_SEEDS = seeds("melon_seeds", Blocks.MELON_STEM);
    public static final Item COAL = item("coal", Item::new, new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", Item::new, new Item.Properties());
    public static final Item RAW_COPPER = item("raw_copper", Item::new, new Item.Properties());
    public static final Item RAW_GOLD = item("raw_gold", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", Item::new, new Item.Properties());
    public static final Item COPPER_INGOT = item("copper_ingot", Item::new, new Item.Properties());
    public static final Item GOLD_INGOT = item("gold_ingot", Item::new, new Item.Properties());
    public static final Item GOLD_NUGGET = item("gold_nugget", Item::new, new Item.Properties());
    public static final Item REDSTONE = item("redstone", Item::new, new Item.Properties());
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", Item::new, new Item.Properties());
    public static final Item DIAMOND = item("diamond", Item::new, new Item.Properties());
    public static final Item EMERALD = item("emerald", Item::new, new Item.Properties());
    /**
     * This is a plain item with default properties. In Minecraft the writable book has its own
     * item class, stacks to 1 and starts with an empty writable-book-content component.
     */
    public static final Item WRITABLE_BOOK = item("writable_book", Item::new, new Item.Properties());
    public static final Item WHEAT = item("wheat", Item::new, new Item.Properties());
    /**
     * This is registered as a plain item, not as a block item for the beetroot crop as in
     * Minecraft, so it is not a BlockItem and is not put in Block.BY_BLOCK.
     */
    public static final Item BEETROOT_SEEDS = item("beetroot_seeds", Item::new, new Item.Properties());
    public static final Item BEETROOT = item("beetroot", Item::new, new Item.Properties());
    /**
     * This is a plain item here too, whereas Minecraft makes pumpkin seeds the block item for the
     * pumpkin stem.
     */
    public static final Item PUMPKIN_SEEDS = item("pumpkin_seeds", Item::new, new Item.Properties());
    public static final Item COD = item("cod", Item::new, new Item.Properties());
    public static final Item SALMON = item("salmon", Item::new, new Item.Properties());
    public static final Item TROPICAL_FISH = item("tropical_fish", Item::new, new Item.Properties());
    public static final Item PUFFERFISH = item("pufferfish", Item::new, new Item.Properties());
    public static final Item ROTTEN_FLESH = item("rotten_flesh", Item::new, new Item.Properties());
    public static final Item BONE = item("bone", Item::new, new Item.Properties());
    /**
     * Default properties leave out the stack limit of 16 that Minecraft's ender pearl has, and it
     * is not a throwable item class.
     */
    public static final Item ENDER_PEARL = item("ender_pearl", Item::new, new Item.Properties());
    public static final Item ARROW = item("arrow", Item::new, new Item.Properties());
    public static final Item BOOK = item("book", BookItem::new, new Item.Properties().enchantable(1));
    public static final Item ENCHANTED_BOOK = item("enchanted_book", EnchantedBookItem::new, new Item.Properties().stacksTo(1));
    public static final Item BOW = item("bow", BowItem::new, new Item.Properties().durability(384).enchantable(1));
    public static final Item CROSSBOW = item("crossbow", CrossbowItem::new, new Item.Properties().durability(465).enchantable(1));
    public static final Item TRIDENT = item("trident", TridentItem::new, new Item.Properties().durability(250).enchantable(1));
    public static final Item FISHING_ROD = item("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64).enchantable(1));
    public static final Item MACE = item("mace", MaceItem::new, new Item.Properties().durability(500).enchantable(15));
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", PickaxeItem::new, tool(59, 15));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", PickaxeItem::new, tool(250, 14));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", PickaxeItem::new, tool(1561, 10));
    public static final Item IRON_AXE = item("iron_axe", AxeItem::new, tool(250, 14));
    public static final Item DIAMOND_AXE = item("diamond_axe", AxeItem::new, tool(1561, 10));
    public static final Item IRON_SHOVEL = item("iron_shovel", ShovelItem::new, tool(250, 14));
    public static final Item DIAMOND_SHOVEL = item("diamond_shovel", ShovelItem::new, tool(1561, 10));
    public static final Item IRON_HOE = item("iron_hoe", HoeItem::new, tool(250, 14));
    public static final Item DIAMOND_HOE = item("diamond_hoe", HoeItem::new, tool(1561, 10));
    public static final Item IRON_SWORD = item("iron_sword", SwordItem::new, tool(250, 14));
    public static final Item DIAMOND_SWORD = item("diamond_sword", SwordItem::new, tool(1561, 10));
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorItem.Type.HELMET, 165, 9);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorItem.Type.CHESTPLATE, 240, 9);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorItem.Type.LEGGINGS, 225, 9);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorItem.Type.BOOTS, 195, 9);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorItem.Type.HELMET, 363, 10);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorItem.Type.CHESTPLATE, 528, 10);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorItem.Type.LEGGINGS, 495, 10);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorItem.Type.BOOTS, 429, 10);

    private static Item item(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), factory.apply(properties));
    }

    private static Item block(Block block) {
        Item item = new BlockItem(block, new Item.Properties());
        Block.BY_BLOCK.put(block, item);
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), item);
    }

    /** A block item named apart from its block, as seeds are. */
    private static Item seeds(String name, Block crop) {
        Item item = new BlockItem(crop, new Item.Properties());
        Block.BY_BLOCK.put(crop, item);
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item.Properties tool(int durability, int enchantability) {
        return new Item.Properties().durability(durability).enchantable(enchantability);
    }

    private static Item armor(String name, ArmorItem.Type type, int durability, int enchantability) {
        return item(name, properties -> new ArmorItem(type, properties), tool(durability, enchantability));
    }

    private Items() {}
}
