// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;
import net.neoforged.neoforge.common.CommonHooks;

/** A loot table: pools that each roll weighted item entries; the global loot modifiers then apply. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    /** One item entry: {"type": "minecraft:item", "name", "weight"}. */
    public record Entry(Holder<Item> name, int weight) implements WeightedEntry {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("name").forGetter(Entry::name),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("weight", 1).forGetter(Entry::weight)
        ).apply(instance, Entry::new));
    }

    /** A pool: how many rolls, over which entries. */
    public record Pool(NumberProvider rolls, List<Entry> entries) {
        static final Codec<Pool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                NumberProviders.CODEC.fieldOf("rolls").forGetter(Pool::rolls),
                Entry.CODEC.listOf().fieldOf("entries").forGetter(Pool::entries)
        ).apply(instance, Pool::new));
    }

    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Pool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::pools)
    ).apply(instance, LootTable::new));

    private final List<Pool> pools;
    private ResourceLocation id = ResourceLocation.withDefaultNamespace("empty");

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(new ArrayList<>(pools));
    }

    public List<Pool> pools() {
        return pools;
    }

    public void setLootTableId(ResourceLocation id) {
        this.id = id;
    }

    /** Rolls the pools with the level's random, then lets the global loot modifiers change the result. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext(params, params.getLevel().getRandom(), id);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.rolls().getInt(context);
            for (int i = 0; i < rolls; i++) {
                // Each roll here adds one single item from one weighted entry. Minecraft's pools
                // also apply bonus rolls, conditions and item functions.
                WeightedRandom.getRandomItem(context.getRandom(), pool.entries()).ifPresent(entry -> loot.add(new ItemStack(entry.name())));
            }
        }
        return CommonHooks.modifyLoot(loot, context);
    }
}
