// Stand-in for Minecraft's net.minecraft.world.item.Item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

/** An item kind: its default components, enchantability and right-click behaviour. */
public class Item implements net.minecraft.world.level.ItemLike {
    private final DataComponentMap components;
    private final int enchantmentValue;

    public Item(Properties properties) {
        // No check here, while Minecraft's item throws on properties that give both durability and
        // a stack size over one.
        this.components = new DataComponentMap(Map.copyOf(properties.components));
        this.enchantmentValue = properties.enchantmentValue;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    /** Single, damageable items take enchantments. */
    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE);
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes here, while Minecraft's item starts eating when the stack has a food
        // component.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Writes the rolled enchantments; a plain book becomes an enchanted book. */
    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        if (stack.is(Items.BOOK)) stack = stack.transmuteCopy(Items.ENCHANTED_BOOK);
        for (EnchantmentInstance instance : enchantments) stack.enchant(instance.enchantment, instance.level);
        return stack;
    }

    public String getDescriptionId() {
        return net.minecraft.Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
    }

    @Override
    public String toString() {
        // Gives the full registry name here, while Minecraft's item gives only its path.
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip may read. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    /** An item's settings. */
    public static class Properties {
        /**
         * Starts with only a stack size of 64, while Minecraft's properties also start with empty
         * enchantments and lore, common rarity, zero repair cost and default attribute modifiers.
         */
        final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        int enchantmentValue;

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        /** How well the item takes enchantments at the table (a tool tier's or armour material's value). */
        public Properties enchantable(int value) {
            this.enchantmentValue = value;
            return this;
        }
    }
}
