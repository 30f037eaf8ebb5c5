package dev.belteria.fairytales_magic.api.util;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

/** Groups of equipment slots the handlers walk. */
public final class Slots {
    /** Both hands and the four armour slots. */
    public static final List<EquipmentSlot> EQUIPPED = List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    /** The four armour slots. */
    public static final List<EquipmentSlot> ARMOR = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET);

    private Slots() {}
}
