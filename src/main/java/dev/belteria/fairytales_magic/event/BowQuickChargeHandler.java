package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.util.Enchants;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * Quick Charge on bows: speeds up the draw by advancing the use-duration clock. Level 1 advances it
 * by 1 tick every 4th tick, level 2 by 2 ticks every 3rd tick, level 3 and above by 3 ticks every
 * 2nd tick.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class BowQuickChargeHandler {

    private BowQuickChargeHandler() {}

    @SubscribeEvent
    public static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getItem().getItem() instanceof BowItem)) return;
        int level = Enchants.level(event.getItem(), Enchantments.QUICK_CHARGE);
        if (level <= 0) return;
        LivingEntity entity = event.getEntity();
        // Levels above 3 use the level-3 rate. On top of the normal one-tick countdown, 4 ticks of
        // level 1 remove 5 ticks (1.25x), 3 ticks of level 2 remove 5 (about 1.67x), and 2 ticks
        // of level 3 remove 5 (2.5x).
        int shaved = switch (Math.min(level, 3)) {
            // The phase follows entity.tickCount, not the start of the draw, so the first extra
            // tick may come a few ticks late.
            case 1 -> entity.tickCount % 4 == 0 ? 1 : 0;
            case 2 -> entity.tickCount % 3 == 0 ? 2 : 0;
            default -> entity.tickCount % 2 == 0 ? 3 : 0;
        };
        if (shaved > 0) {
            event.setDuration(event.getDuration() - shaved);
        }
    }
}
