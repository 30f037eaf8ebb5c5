// Stand-in for Minecraft's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A player: inventory, experience, game-mode abilities and the open menu. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    protected int enchantmentSeed;
    private boolean shiftKeyDown;
    /** Messages shown to the player: the text, and whether it went to the action bar. */
    public final List<Map.Entry<Component, Boolean>> messages = new ArrayList<>();
    public final Map<ResourceLocation, Integer> stats = new HashMap<>();

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        this.enchantmentSeed = random.nextInt();
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    /** A tick of a player in the level, between NeoForge's player tick events. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
            default -> { }
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(Map.entry(message, actionBar));
    }

    public void awardStat(ResourceLocation stat) {
        awardStat(stat, 1);
    }

    public void awardStat(ResourceLocation stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public int getEnchantmentSeed() {
        return enchantmentSeed;
    }

    /** Pays the levels an enchantment cost and draws a new seed. */
    public void onEnchantmentPerformed(ItemStack enchanted, int levels) {
        giveExperienceLevels(-levels);
        enchantmentSeed = random.nextInt();
    }

    /** Back to the player's own inventory; the server side also tells the menu it was removed. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    /** Points needed to go from {@code level} to the next. */
    public static int xpNeededForLevel(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    public int getXpNeededForNextLevel() {
        return xpNeededForLevel(experienceLevel);
    }

    /** Adds (or with a negative amount, drains) points, after NeoForge's XpChange listeners. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        amount = event.getAmount();
        // This stub recounts the total from level 0 and rounds progress to whole points, unlike
        // Minecraft, which steps progress level by level through giveExperienceLevels and also
        // raises the score.
        int points = Math.round(experienceProgress * getXpNeededForNextLevel());
        for (int l = 0; l < experienceLevel; l++) points += xpNeededForLevel(l);
        points = Math.max(0, points + amount);
        totalExperience = Math.max(0, totalExperience + amount);
        experienceLevel = 0;
        while (points >= xpNeededForLevel(experienceLevel)) points -= xpNeededForLevel(experienceLevel++);
        experienceProgress = points / (float) getXpNeededForNextLevel();
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        // This stub clears progress whenever levels fall to exactly 0 and never clears
        // totalExperience, unlike Minecraft, which resets level, progress and total only when the
        // level would go below 0.
        if (experienceLevel == 0 && levels < 0) experienceProgress = 0;
    }
}
