// Stand-in for NeoForge's net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** An enchanting table row's level cost, which listeners may change. */
public class EnchantmentLevelSetEvent extends Event {
    /**
     * Level and position have no getters here, and setEnchantLevel overwrites the starting level,
     * unlike NeoForge's getLevel, getPos and getOriginalLevel.
     */
    private final Level level;
    private final BlockPos pos;
    private final int row;
    private final int power;
    private final ItemStack item;
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int row, int power, ItemStack item, int enchantLevel) {
        this.level = level;
        this.pos = pos;
        this.row = row;
        this.power = power;
        this.item = item;
        this.enchantLevel = enchantLevel;
    }

    public int getEnchantRow() {
        return row;
    }

    public int getPower() {
        return power;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getEnchantLevel() {
        return enchantLevel;
    }

    public void setEnchantLevel(int enchantLevel) {
        this.enchantLevel = enchantLevel;
    }
}
