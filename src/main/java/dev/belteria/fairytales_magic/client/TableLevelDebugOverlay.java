package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.api.rite.TableRites;
import dev.belteria.fairytales_magic.api.ritual.TableRituals;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

/**
 * F3 readout of the cached level of the looked-at enchanting table and, when any rites are
 * registered, its rank together with the number of known rituals and rites.
 */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class TableLevelDebugOverlay {

    private TableLevelDebugOverlay() {}

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        Minecraft mc = Minecraft.getInstance();
        // A BlockHitResult of type MISS is still a BlockHitResult, so the type check is needed as
        // well. A null hit result fails the instanceof and exits.
        if (mc.level == null || !(mc.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.getBlockPos();
        if (!mc.level.getBlockState(pos).is(Blocks.ENCHANTING_TABLE)) return;

        // Without a loaded server config the level is shown as a raw number and the rank as 0.
        int level = TableLevelClientCache.levelAt(pos);
        String levelText = FairytaleConfig.SERVER_SPEC.isLoaded()
                ? TablePool.levelLabel(level).getString() : String.valueOf(level);
        // The empty entry puts a blank line between this readout and the earlier lines of the
        // right-hand column.
        event.getRight().add("");
        event.getRight().add("Table Level: " + levelText);
        // The rank and the counts are only added while at least one rite is registered; otherwise
        // only the level line is shown.
        if (TableRites.all().isEmpty()) return;
        int rank = FairytaleConfig.SERVER_SPEC.isLoaded() ? TablePool.rank(level) : 0;
        event.getRight().add("Table Rank: " + rank + "/2, rituals known "
                + TableRituals.all().size() + ", rites " + TableRites.all().size());
    }
}
