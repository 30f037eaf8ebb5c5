// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("block.amethyst_block.chime");
    public static final SoundEvent BEACON_ACTIVATE = create("block.beacon.activate");
    public static final SoundEvent BEACON_POWER_SELECT = create("block.beacon.power_select");
    public static final SoundEvent BOOK_PAGE_TURN = create("item.book.page_turn");
    public static final SoundEvent BOOK_PUT = create("item.book.put");
    public static final SoundEvent CROP_PLANTED = create("item.crop.plant");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = create("block.enchantment_table.use");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = create("entity.experience_orb.pickup");
    public static final SoundEvent GRINDSTONE_USE = create("block.grindstone.use");
    public static final SoundEvent PLAYER_LEVELUP = create("entity.player.levelup");
    public static final SoundEvent SPYGLASS_USE = create("item.spyglass.use");
    /**
     * These are direct holders, not entries of a sound registry as in Minecraft, so they carry no
     * registry key.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(create("block.note_block.bass"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(create("block.note_block.pling"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(create("ui.button.click"));

    private static SoundEvent create(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    private SoundEvents() {}
}
