/*
 * Registers each attachment type the mod uses into one deferred register, in three kinds. Saved
 * values carry a codec and a default: table contents, table integers and two player values that
 * also copy over on death. Unsaved objects are built by their factory the first time a holder asks
 * for them: the three containers and the level cache. Transient values have neither a codec nor
 * copying. The learned set is saved as a list of strings and turned back into a Set with
 * Set::copyOf, so duplicate strings in saved data collapse to one. The three private helpers build
 * the repeated saved-contents, saved-int and transient-long shapes.
 */
package dev.belteria.fairytales_magic.registry;

import com.mojang.serialization.Codec;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.enchanting.CachedTableLevel;
import dev.belteria.fairytales_magic.enchanting.PoolBookContainer;
import dev.belteria.fairytales_magic.enchanting.RitualContainer;
import dev.belteria.fairytales_magic.enchanting.TableLapisContainer;
import dev.belteria.fairytales_magic.enchanting.TableLook;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attached to enchanting tables, players and projectiles. The table's containers are built
 * from their holder and not saved; the contents they write back to are.
 */
public final class ModAttachments {
    /**
     * Each holder below registers into this single register under the mod's namespace, so ids read
     * like fairytales_magic:table_books.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, FairyTalesMagic.MODID);

    // -- enchanting table ------------------------------------------------------------------
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemContainerContents>> TABLE_BOOKS = contents("table_books");
    /**
     * Built by the contents helper, so lapis and ritual contents start as
     * ItemContainerContents.EMPTY and are written with the table's saved data.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemContainerContents>> TABLE_LAPIS = contents("table_lapis");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemContainerContents>> TABLE_RITUAL = contents("table_ritual");

    /**
     * No serializer is given, so a container object exists only while its holder is loaded and is
     * made again by its factory on the next access.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PoolBookContainer>> TABLE_POOL_CONTAINER =
            ATTACHMENT_TYPES.register("table_pool_container", () -> AttachmentType.builder(PoolBookContainer::new).build());
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TableLapisContainer>> TABLE_LAPIS_CONTAINER =
            ATTACHMENT_TYPES.register("table_lapis_container", () -> AttachmentType.builder(TableLapisContainer::new).build());
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<RitualContainer>> TABLE_RITUAL_CONTAINER =
            ATTACHMENT_TYPES.register("table_ritual_container", () -> AttachmentType.builder(RitualContainer::new).build());

    /**
     * A table with no saved value reads level 0 and features 0, since savedInt returns its
     * fallback until something is set.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> TABLE_LEVEL = savedInt("table_level", 0);
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> TABLE_FEATURES = savedInt("table_features", 0);
    /**
     * Unlike the other two integers, the look falls back to TableLook.DEFAULT rather than 0.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> TABLE_LOOK = savedInt("table_look", TableLook.DEFAULT);

    /**
     * Unsaved like the containers, so the cache starts empty whenever its holder is loaded again.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CachedTableLevel>> TABLE_LEVEL_CACHE =
            ATTACHMENT_TYPES.register("table_level_cache", () -> AttachmentType.builder(CachedTableLevel::new).build());

    // -- players: saved, and carried over to the respawned player --------------------------
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Set<String>>> LEARNED_ENCHANTMENTS =
            ATTACHMENT_TYPES.register("learned_enchantments", () -> AttachmentType.<Set<String>>builder(() -> Set.of())
                    .serialize(Codec.STRING.listOf().xmap(Set::copyOf, List::copyOf)).copyOnDeath().build());
    /**
     * The default is List.of(), which cannot be changed, so code that adds to the stash has to set
     * a new list rather than add to the one it reads.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<ItemStack>>> SOUL_IMPRINT_STASH =
            ATTACHMENT_TYPES.register("soul_imprint_stash", () -> AttachmentType.<List<ItemStack>>builder(() -> List.of())
                    .serialize(ItemStack.CODEC.listOf()).copyOnDeath().build());

    // -- transient ------------------------------------------------------------------------
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> HOMING_PROJECTILE =
            ATTACHMENT_TYPES.register("homing_projectile", () -> AttachmentType.builder(() -> false).build());
    /**
     * Neither homing value is saved; a projectile reads false and 0.0 until something sets them.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> HOMING_LAUNCH_SPEED =
            ATTACHMENT_TYPES.register("homing_launch_speed", () -> AttachmentType.builder(() -> 0.0).build());
    /**
     * These three longs read 0 until set and are never saved, so they start over at 0 once the
     * holder reloads.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> NO_TELEPORT_UNTIL = transientLong("no_teleport_until");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> LAST_DEPOSIT_AT = transientLong("last_deposit_at");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> LAST_DEPOSIT_POS = transientLong("last_deposit_pos");

    /** Saved container contents, empty by default. */
    private static DeferredHolder<AttachmentType<?>, AttachmentType<ItemContainerContents>> contents(String name) {
        // The codec writes the contents with the holder; a holder that never set them reads EMPTY.
        return ATTACHMENT_TYPES.register(name, () -> AttachmentType.builder(() -> ItemContainerContents.EMPTY)
                .serialize(ItemContainerContents.CODEC).build());
    }

    /**
     * The fallback is captured by the default supplier, so each registered type keeps its own
     * default value.
     */
    private static DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> savedInt(String name, int fallback) {
        return ATTACHMENT_TYPES.register(name, () -> AttachmentType.builder(() -> fallback).serialize(Codec.INT).build());
    }

    /**
     * Builder without serialize or copyOnDeath: the value lives only in memory on its holder.
     */
    private static DeferredHolder<AttachmentType<?>, AttachmentType<Long>> transientLong(String name) {
        return ATTACHMENT_TYPES.register(name, () -> AttachmentType.builder(() -> 0L).build());
    }

    private ModAttachments() {}
}
