// Stand-in for Minecraft's net.minecraft.world.item.enchantment.ItemEnchantments.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.ResourceLocation;

/** Enchantments with their levels, in insertion order; immutable. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    /** {"namespace:id": level, ...} */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(RegistryFixedCodec.create(Registries.ENCHANTMENT), Codec.intRange(1, 255))
            .xmap(map -> {
                // Only the bare id-to-level map is accepted. Minecraft's codec also takes a form
                // with levels and a show_in_tooltip flag, which this class lacks.
                Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
                map.forEach(levels::put);
                return new ItemEnchantments(levels);
            }, enchantments -> {
                Map<Holder<Enchantment>, Integer> map = new LinkedHashMap<>();
                enchantments.levels.forEach(map::put);
                return map;
            });

    /** Each enchantment by id, looked up in the buffer's registries. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of((buffer, enchantments) -> {
        ByteBufCodecs.writeVarInt(buffer, enchantments.size());
        enchantments.levels.forEach((holder, level) -> {
            ResourceLocation.STREAM_CODEC.encode(buffer, holder.unwrapKey().orElseThrow().location());
            ByteBufCodecs.writeVarInt(buffer, level);
        });
    }, buffer -> {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
        int size = ByteBufCodecs.readVarInt(buffer);
        for (int i = 0; i < size; i++) {
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buffer);
            levels.put(buffer.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(id).orElseThrow(), ByteBufCodecs.readVarInt(buffer));
        }
        return new ItemEnchantments(levels);
    });

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    /**
     * Levels are not checked here. Minecraft's constructor throws on a level below 0 or above 255.
     */
    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    /** The level, or 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(levels.object2IntEntrySet());
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments{" + levels + "}";
    }

    /** A changeable copy. */
    public static final class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new Object2IntLinkedOpenHashMap<>(from.levels);
        }

        /** Sets the level; a level of 0 or less removes it. */
        public void set(Holder<Enchantment> enchantment, int level) {
            // No cap here. Minecraft stores at most 255, so setting 300 gives 255 there and 300
            // here.
            if (level <= 0) levels.removeInt(enchantment);
            else levels.put(enchantment, level);
        }

        /** Raises the level to at least {@code level}. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            // This is also uncapped, unlike Minecraft, which limits the level to 255 before
            // keeping the higher one.
            if (level > 0) levels.put(enchantment, Math.max(level, levels.getInt(enchantment)));
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return levels.getInt(enchantment);
        }

        public void removeIf(Predicate<Holder<Enchantment>> filter) {
            levels.keySet().removeIf(filter);
        }

        public Set<Holder<Enchantment>> keySet() {
            return levels.keySet();
        }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels));
        }
    }
}
