package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.network.TableGatheringPayload;
import dev.belteria.fairytales_magic.network.TableLevelSync;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * <p>The gathering animation played when an enchanting table's level is raised.</p>
 *
 * <p>{@link #start} tells the clients tracking the table's chunk about the offerings through
 * {@link TableGatheringPayload}, plays a sound, then runs for {@link #TICKS} ticks of sounds and only
 * applies the new level when it's over, with a burst of particles. With no offerings the level is
 * applied at once.</p>
 *
 * <p>The running gatherings are server-only state.</p>
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class TableRitualAnimation {
    /** Ticks from the start to the moment the table's new level is applied. */
    private static final int TICKS = 60;

    /** Height above the block position of the table's centre. */
    private static final double BASE_HEIGHT = 0.95;
    /** Extra height above the centre where the finishing particles appear. */
    private static final double LIFT = 0.5;

    /**
     * Shared by every server level at once; each entry is tied to its level by identity, and
     * entries leave only on finish or on that level's unload.
     */
    private static final List<Gathering> RUNNING = new ArrayList<>();

    private static final class Gathering {
        private final ServerLevel level;
        private final BlockPos pos;
        private final int tableLevel;
        private int age;

        private Gathering(ServerLevel level, BlockPos pos, int tableLevel) {
            this.level = level;
            this.pos = pos;
            this.tableLevel = tableLevel;
        }
    }

    /**
     * Whether a gathering is currently running at this position in {@code level}.
     */
    public static boolean isRunning(Level level, BlockPos pos) {
        for (Gathering gathering : RUNNING) {
            // Level by identity, position by value, so a gathering matches only the same level
            // object.
            if (gathering.level == level && gathering.pos.equals(pos))
                return true;
        }
        return false;
    }

    /**
     * Starts the gathering for the given offerings: sends them to tracking clients and only raises the
     * table's level once the gathering has finished.
     */
    public static void start(ServerLevel level, BlockPos pos, List<ItemStack> offerings, int tableLevel) {
        // Empty stacks are dropped and the rest copied, so later changes to the caller's stacks
        // don't alter what the payload carries.
        List<ItemStack> laid = new ArrayList<>();
        for (ItemStack offering : offerings) {
            if (!offering.isEmpty())
                laid.add(offering.copy());
        }

        // Nothing laid: no entry, packet or sound; the level is applied at once.
        if (laid.isEmpty()) {
            raise(level, pos, tableLevel);
            return;
        }

        // Added before the packet goes out, so isRunning is already true for the rest of this
        // call.
        RUNNING.add(new Gathering(level, pos, tableLevel));
        PacketDistributor.sendToPlayersTrackingChunk(level, new ChunkPos(pos),
                new TableGatheringPayload(pos, laid, TICKS));
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.7F, 1.4F);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // The tick event also fires for client levels, which never hold gatherings.
        if (RUNNING.isEmpty() || !(event.getLevel() instanceof ServerLevel level))
            return;

        var iterator = RUNNING.iterator();
        while (iterator.hasNext()) {
            Gathering gathering = iterator.next();
            // Each gathering ages only on its own level's ticks.
            if (gathering.level != level)
                continue;

            gathering.age++;
            // Finishes on the 60th tick after start; removal goes through the iterator because the
            // list is being walked.
            if (gathering.age >= TICKS) {
                finish(gathering);
                iterator.remove();
            } else {
                wind(gathering);
            }
        }
    }

    private static void wind(Gathering gathering) {
        // Sounds at ages 12, 24, 36 and 48 with pitch 0.8 + age/60 (1.0, 1.2, 1.4, 1.6); age 60
        // goes to finish instead.
        if (gathering.age % 12 == 0) {
            gathering.level.playSound(null, gathering.pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS,
                    0.5F, 0.8F + gathering.age / (float) TICKS);
        }
    }

    private static void finish(Gathering gathering) {
        // Particles appear 0.95 + 0.5 = 1.45 above the block position.
        Vec3 center = center(gathering.pos).add(0.0, LIFT, 0.0);
        gathering.level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y, center.z,
                60, 0.35, 0.35, 0.35, 0.5);
        gathering.level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z,
                18, 0.1, 0.1, 0.1, 0.16);
        gathering.level.playSound(null, gathering.pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                1.0F, 0.9F);

        raise(gathering.level, gathering.pos, gathering.tableLevel);
    }

    private static void raise(ServerLevel level, BlockPos pos, int tableLevel) {
        // If the block is no longer an enchanting table, the pending level is dropped.
        if (level.getBlockEntity(pos) instanceof EnchantingTableBlockEntity table) {
            TablePool.setTableLevel(table, tableLevel);
            TableLevelSync.sync(table);
        }
    }

    /** Applies the pending levels of the unloading level's gatherings at once. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Pending levels are applied rather than lost; only this level's gatherings are removed.
        RUNNING.removeIf(gathering -> {
            if (gathering.level != event.getLevel())
                return false;

            raise(gathering.level, gathering.pos, gathering.tableLevel);
            return true;
        });
    }

    private static Vec3 center(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + BASE_HEIGHT, pos.getZ() + 0.5);
    }

    private TableRitualAnimation() {
    }
}
