// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A piece of armour, worn in one slot. */
public class ArmorItem extends Item {
    private final Type type;

    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    public Type getType() {
        return type;
    }

    /** The armour slots. */
    public enum Type {
        /**
         * Four types here, while Minecraft's enum also has BODY, for the body armour of animals.
         */
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }
}
