// Stand-in for NeoForge's net.neoforged.neoforge.common.CommonHooks.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/** NeoForge's hooks into the game's code. */
public final class CommonHooks {
    /** Runs every global loot modifier over freshly generated loot, in load order. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : LootModifierManager.getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    /** Where NeoForge tells listeners a player enchanted an item; no listener in this game. */
    public static void onPlayerEnchantItem(Player player, ItemStack enchanted, List<EnchantmentInstance> enchantments) {
    }

    private CommonHooks() {}
}
