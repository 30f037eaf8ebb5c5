package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.enchanting.TableLook;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side particles orbiting cached enchanting tables. Tables out of view range are skipped,
 * and cached entries whose block is no longer an enchanting table are pruned as it walks.
 */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class TableLevelParticles {

    /**
     * Squared so it compares directly with distanceToSqr without a square root: 28 blocks gives
     * 784.
     */
    private static final double VIEW_RANGE_SQR = 28.0 * 28.0;
    private static final double ORBIT_RADIUS = 1.1;
    private static final double SPIN_RADIANS_PER_TICK = 0.06;
    // Idle vertical float: a slow shared lift-and-settle, each satellite phase-offset around the
    // ring so they drift independently instead of rising as one.
    private static final double BOB_RADIANS_PER_TICK = 0.11;
    private static final double BOB_AMPLITUDE = 0.35;
    private static final double BOB_PHASE_STEP = 2.4;

    private TableLevelParticles() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;

        Iterator<Map.Entry<BlockPos, TableLevelClientCache.Table>> it =
                TableLevelClientCache.view().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, TableLevelClientCache.Table> entry = it.next();
            BlockPos pos = entry.getKey();
            // Out-of-range entries are skipped before the block check, so a stale far-away entry
            // is only pruned once the player comes within range.
            if (mc.player.distanceToSqr(pos.getCenter()) > VIEW_RANGE_SQR) continue;

            // Self-heal: a cached table whose block is gone is dropped from the cache.
            if (!level.getBlockState(pos).is(Blocks.ENCHANTING_TABLE)) {
                // Removing through the iterator, not the map, keeps the walk from failing with a
                // ConcurrentModificationException.
                it.remove();
                continue;
            }
            emit(level, pos, entry.getValue().level(), entry.getValue().look());
        }
    }

    // Satellites orbiting the table top; the look is re-read every tick. A hidden look, or one
    // scaling to no satellites, emits nothing.
    private static void emit(ClientLevel level, BlockPos pos, int tableLevel, int look) {
        int count = TableLook.motes(tableLevel, look);
        if (TableLook.hidden(look) || count <= 0) return;
        // The radius scales by the look's percent, e.g. a percent of 150 gives 1.1 * 150 / 100 =
        // 1.65 blocks.
        double radius = (ORBIT_RADIUS * TableLook.percent(TableLook.radiusStep(look))) / 100.0;
        double speed = SPIN_RADIANS_PER_TICK * TableLook.percent(TableLook.speedStep(look)) / 100.0;
        double cx = pos.getX() + 0.5D;
        double cy = pos.getY() + 0.9D;
        double cz = pos.getZ() + 0.5D;
        // Angles come from game time rather than a per-table counter, so the orbit is continuous
        // across ticks and needs no stored state.
        double base = level.getGameTime() * speed;
        double bob = level.getGameTime() * BOB_RADIANS_PER_TICK;
        for (int mote = 0; mote < count; mote++) {
            // Satellites are spread evenly around the ring, e.g. 4 motes sit 90 degrees apart.
            double angle = base + (2.0 * Math.PI * mote / count);
            // Each satellite bobs up to 0.35 above or below the ring height, offset 2.4 radians
            // from its neighbour.
            double y = cy + BOB_AMPLITUDE * Math.sin(bob + mote * BOB_PHASE_STEP);
            level.addParticle(TableLook.particleFor(look),
                    cx + Math.cos(angle) * radius, y, cz + Math.sin(angle) * radius,
                    0.0, 0.0, 0.0);
        }
    }
}
