// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Curios: players have curio slots, answered from the stacks equipped in them. */
public final class CuriosApi {
    private static final Map<LivingEntity, List<ItemStack>> EQUIPPED = new WeakHashMap<>();

    /** Puts a stack in one of the entity's curio slots. */
    public static void equip(LivingEntity entity, ItemStack stack) {
        EQUIPPED.computeIfAbsent(entity, e -> new ArrayList<>()).add(stack);
    }

    /** Players have a curios inventory; other entities none. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        List<ItemStack> equipped = EQUIPPED.getOrDefault(entity, List.of());
        SimpleContainer slots = new SimpleContainer(equipped.size());
        for (int i = 0; i < equipped.size(); i++) slots.setItem(i, equipped.get(i));
        return Optional.of(() -> new InvWrapper(slots));
    }

    private CuriosApi() {}
}
