/*
 * Implements the Unknown Tome item, which reveals a random enchantment as a level-1 book when used
 * on the server. The roll first leaves out enchantments the player has learned, read from the
 * player's learned-enchantments attachment. If nothing is left, it rolls again over the whole
 * revealable pool. On success the tome is consumed unless the player has infinite materials, the
 * book is placed in the inventory, and a sound and a chat message follow. For a server player the
 * reveal is also recorded as learned and the reveal advancement is granted.
 */
package dev.belteria.fairytales_magic.book;

import dev.belteria.fairytales_magic.event.FairytaleAdvancements;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * The Unknown Tome. Right-clicking consumes one tome (unless the player has infinite materials) and
 * reveals a random enchantment as a level-1 enchanted book, preferring ones the player hasn't
 * learned yet.
 */
public class UnknownTomeItem extends Item {

    public UnknownTomeItem(Properties properties) {
        super(properties);
    }

    /** Always glints. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack tome = player.getItemInHand(hand);
        // The client reports success without rolling, so the random pick and the inventory changes
        // happen only on the server.
        if (level.isClientSide()) return InteractionResultHolder.sidedSuccess(tome, true);

        // Prefer enchantments the player hasn't learned, falling back to the whole pool.
        Optional<Holder<Enchantment>> rolled = EnchantedBooks
                .randomRevealable(level.registryAccess(), level.getRandom(), learnedBy(player, level))
                .or(() -> EnchantedBooks.randomRevealable(level.registryAccess(), level.getRandom()));
        // The roll is empty when both draws find nothing or when an event handler cancels the
        // reveal. Failing here comes before the shrink, so the tome is not used up.
        if (rolled.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.fairytales_magic.tome_no_secrets"), true);
            return InteractionResultHolder.fail(tome);
        }
        Holder<Enchantment> holder = rolled.get();
        ItemStack book = EnchantedBooks.revealedBook(holder);

        // Consumption waits until a book exists, so a failed reveal never costs a tome.
        if (!player.hasInfiniteMaterials()) tome.shrink(1);
        player.getInventory().placeItemBackInInventory(book);

        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS, 1.0F, 1.0F);
        // The level is read back from the book's stored enchantments. Math.max keeps it at least 1
        // if that lookup gives 0, so the name never shows level 0.
        int revealedLevel = Math.max(1, book.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                        ItemEnchantments.EMPTY)
                .getLevel(holder));
        player.displayClientMessage(Component.translatable("message.fairytales_magic.tome_revealed",
                Enchantment.getFullname(holder, revealedLevel)), false);
        // Recording and granting take a ServerPlayer, so other Player types get the book and
        // message but no progress.
        if (player instanceof ServerPlayer serverPlayer) {
            FairytaleAdvancements.recordLearned(serverPlayer, holder);
            FairytaleAdvancements.grant(serverPlayer, "magic/reveal_secret");
        }
        return InteractionResultHolder.sidedSuccess(tome, false);
    }

    /** The player's learned enchantments, resolved to registry holders; unparsable or unknown ids are skipped. */
    private static Set<Holder<Enchantment>> learnedBy(Player player, Level level) {
        Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Set<Holder<Enchantment>> learned = new HashSet<>();
        // Learned ids are stored as strings. An id that fails tryParse, or that names an
        // enchantment no longer registered, is dropped. This leaves only live holders for the
        // exclusion set to match against.
        for (String id : player.getData(ModAttachments.LEARNED_ENCHANTMENTS)) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            if (location != null) registry.getHolder(location).ifPresent(learned::add);
        }
        return learned;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The tooltip line is added after the lines from super, so it shows below them.
        tooltip.add(Component.translatable("item.fairytales_magic.unknown_tome.tooltip")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
    }
}
