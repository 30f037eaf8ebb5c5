// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with equipment that can be hurt and killed. */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The player who last hurt this entity, credited with its kill. */
    @Nullable
    private LivingEntity lastHurtBy;
    /** Items that broke in a slot, in order. */
    public final List<Item> brokenItems = new ArrayList<>();
    private float health = 20.0f;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** Out of health: a player stays so, on the death screen, until it respawns. */
    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    public boolean attackable() {
        return true;
    }

    /** Creative players don't use up items. */
    public boolean hasInfiniteMaterials() {
        return false;
    }

    public void setLastHurtByPlayer(@Nullable LivingEntity player) {
        this.lastHurtBy = player;
    }

    @Nullable
    public LivingEntity getKillCredit() {
        return lastHurtBy;
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        brokenItems.add(item);
    }
}
