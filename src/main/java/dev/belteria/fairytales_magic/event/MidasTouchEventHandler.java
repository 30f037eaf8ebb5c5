package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Drops;
import dev.belteria.fairytales_magic.api.util.Enchants;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Midas Touch: a mob slain by a player with the enchanted weapon has a chance per level to
 * drop extra gold nuggets.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class MidasTouchEventHandler {

    /** Chance of the nugget drop, per enchantment level. */
    private static final float CHANCE_PER_LEVEL = 0.15f;

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Only non-player victims killed by a player.
        if (victim instanceof Player || !(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }
        int level = Enchants.level(Enchants.weaponUsed(event.getSource()), FairytaleEnchantments.MIDAS_TOUCH);
        // The chance is 0.15 per level: level 2 gives 30%, level 3 gives 45%. From level 7 on,
        // 1.05 exceeds any nextFloat, so the drop always happens.
        if (level <= 0 || victim.getRandom().nextFloat() >= CHANCE_PER_LEVEL * level) {
            return;
        }

        // Between 1 and 1 + level nuggets.
        int count = Mth.nextInt(victim.getRandom(), 1, 1 + level);
        event.getDrops().add(Drops.at(victim, new ItemStack(Items.GOLD_NUGGET, count)));
    }

    private MidasTouchEventHandler() {}
}
