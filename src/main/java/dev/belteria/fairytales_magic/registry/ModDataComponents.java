package dev.belteria.fairytales_magic.registry;

import com.mojang.serialization.Codec;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's item data components. */
public final class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, FairyTalesMagic.MODID);

    /** Siphoned experience banked on an Evolution item toward its next level. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> EVOLUTION_XP = integer("evolution_xp");

    /** The level an enchanting table item carries; the client's tooltip reads it. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TABLE_LEVEL = integer("table_level");

    /** The feature mask an enchanting table item carries. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TABLE_FEATURES = integer("table_features");

    /** Saved with the item and sent to clients. */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> integer(String name) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<Integer>builder()
                .persistent(Codec.INT)
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build());
    }

    private ModDataComponents() {}
}
