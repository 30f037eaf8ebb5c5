// Stand-in for Minecraft's net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

/** An item, a count and the components that differ from the item's defaults (a removed one maps to empty). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** The changed components: {"ns:type": value, "!ns:type": {}} for a removed one. */
    private static final Codec<Map<DataComponentType<?>, Optional<?>>> PATCH_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Map<DataComponentType<?>, Optional<?>>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : entries.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + entry.getKey());
                    if (removed) {
                        patch.put(type, Optional.empty());
                        continue;
                    }
                    DataResult<?> value = type.codec().parse(ops, entry.getValue());
                    if (value.result().isEmpty()) return DataResult.error(() -> "Bad " + entry.getKey() + ": " + value.error().orElseThrow().message());
                    patch.put(type, value.result());
                }
                return DataResult.success(Pair.of(patch, ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(Map<DataComponentType<?>, Optional<?>> patch, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
                if (entry.getKey().codec() == null) continue;
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()));
                if (entry.getValue().isEmpty()) {
                    out.put("!" + id, ops.createMap(Map.of()));
                } else {
                    DataResult<T> value = encodeValue(entry.getKey(), entry.getValue().get(), ops);
                    if (value.result().isEmpty()) return value;
                    out.put(id, value.result().get());
                }
            }
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
            return type.codec().encodeStart(ops, (V) value);
        }
    };

    private record Saved(Holder<Item> item, int count, Map<DataComponentType<?>, Optional<?>> components) {}

    /**
     * The id here accepts any registered item, air included, and a stack decoded from an air id is
     * then empty; Minecraft's codec rejects an air id with an error.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.<Saved>create(instance -> instance.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(Saved::item),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(Saved::count),
            PATCH_CODEC.optionalFieldOf("components", Map.of()).forGetter(Saved::components)
    ).apply(instance, Saved::new)).xmap(ItemStack::fromSaved, ItemStack::toSaved);

    /** One item: the count is not read. */
    public static final Codec<ItemStack> SINGLE_ITEM_CODEC = RecordCodecBuilder.<Saved>create(instance -> instance.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(Saved::item),
            PATCH_CODEC.optionalFieldOf("components", Map.of()).forGetter(Saved::components)
    ).apply(instance, (item, components) -> new Saved(item, 1, components))).xmap(ItemStack::fromSaved, ItemStack::toSaved);

    /** Count (0 for empty), item id, then the synchronised components that were added and removed. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        // The wire format differs from Minecraft's. The item and each component type go as
        // resource-location strings, not registry network ids. Each synchronised entry carries its
        // own present flag instead of separate added and removed lists. So the bytes only
        // round-trip through this codec.
        ByteBufCodecs.writeVarInt(buffer, stack.isEmpty() ? 0 : stack.count);
        if (stack.isEmpty()) return;
        ResourceLocation.STREAM_CODEC.encode(buffer, BuiltInRegistries.ITEM.getKey(stack.item));
        List<DataComponentType<?>> synced = stack.patch.keySet().stream().filter(type -> type.streamCodec() != null).toList();
        ByteBufCodecs.writeVarInt(buffer, synced.size());
        for (DataComponentType<?> type : synced) {
            ResourceLocation.STREAM_CODEC.encode(buffer, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            buffer.writeBoolean(stack.patch.get(type).isPresent());
            stack.patch.get(type).ifPresent(value -> encodeValue(buffer, type, value));
        }
    }, buffer -> {
        int count = ByteBufCodecs.readVarInt(buffer);
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.STREAM_CODEC.decode(buffer)), count);
        int size = ByteBufCodecs.readVarInt(buffer);
        for (int i = 0; i < size; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.STREAM_CODEC.decode(buffer));
            stack.patch.put(type, buffer.readBoolean() ? Optional.of(type.streamCodec().decode(buffer)) : Optional.empty());
        }
        return stack;
    });

    @SuppressWarnings("unchecked")
    private static <V> void encodeValue(RegistryFriendlyByteBuf buffer, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buffer, (V) value);
    }

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    private static ItemStack fromSaved(Saved saved) {
        ItemStack stack = new ItemStack(saved.item().value(), saved.count());
        stack.patch.putAll(saved.components());
        return stack;
    }

    private static Saved toSaved(ItemStack stack) {
        return new Saved(BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()), stack.count, stack.patch);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes {@code amount} off unless the entity has infinite materials. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity == null || !entity.hasInfiniteMaterials()) shrink(amount);
    }

    /** Splits off up to {@code amount} into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public boolean is(Holder<Item> other) {
        return getItem() == other.value();
    }

    // -- components --------------------------------------------------------------------

    /** The component from the changes, else the item's default; an empty stack has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // A stack with a count of zero or less yields null here even when its patch or item holds
        // the component, whereas Minecraft's get reads the component map whatever the count.
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return getItem().components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component; null removes it. Returns the old value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        T old = (T) get((DataComponentType<?>) type);
        if (Objects.equals(value, getItem().components().get(type))) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (getItem().components().has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    // -- enchantments and damage ----------------------------------------------------------

    public ItemEnchantments getTagEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return getTagEnchantments().getLevel(enchantment);
    }

    public boolean isEnchanted() {
        return !getTagEnchantments().isEmpty();
    }

    /** Enchantable and not yet enchanted. */
    public boolean isEnchantable() {
        return getItem().isEnchantable(this) && !isEnchanted();
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(this, mutable -> mutable.upgrade(enchantment, level));
    }

    public int getEnchantmentValue() {
        return getItem().getEnchantmentValue();
    }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(this);
    }

    public boolean isPrimaryItemFor(Holder<Enchantment> enchantment) {
        return is(Items.BOOK) || enchantment.value().isPrimaryItem(this);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isDamageableItem() {
        // There is no check for the UNBREAKABLE component, which Minecraft also requires to be
        // absent, so an unbreakable stack with damage components counts as damageable here.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    /** Adds damage; at the maximum the item breaks: {@code onBreak} gets it and the stack shrinks. */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity entity, Consumer<Item> onBreak) {
        if (!isDamageableItem() || entity instanceof Player player && player.hasInfiniteMaterials()) return;
        // Unlike Minecraft, the amount is applied as given. It is not first passed through the
        // enchantment durability processing, so Unbreaking never lowers it. A zero or negative
        // amount is not skipped either: an amount of -5 on damage 10 sets damage 5.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    // -- copies and comparison ------------------------------------------------------------

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.patch.putAll(patch);
        return copy;
    }

    /** This stack's count and components on another item. */
    public ItemStack transmuteCopy(ItemLike other) {
        ItemStack copy = new ItemStack(other, getCount());
        copy.patch.putAll(patch);
        return copy;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || isSameItem(a, b) && a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Component getHoverName() {
        // Only the item's translation key is used; a CUSTOM_NAME or ITEM_NAME component, which
        // Minecraft shows in preference, is ignored.
        return Component.translatable(getItem().getDescriptionId());
    }

    /**
     * Gives just the name plus the item's own hover text. Minecraft also adds enchantment,
     * attribute and advanced-mode lines, which this stub never produces. The player argument is
     * not read.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch.values());
    }
}
