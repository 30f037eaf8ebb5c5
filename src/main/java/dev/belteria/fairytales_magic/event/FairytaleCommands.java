/*
 * Registers a command tree under "fairytales_magic" with two branches, both behind one requirement
 * check that admits permission level 2 or a creative-mode player. The enchantments branch walks
 * the enchantment registry, logs one classification line per entry in id order, and replies with
 * per-tier counts. The table branch reports an enchanting table's state, either at a given loaded
 * position or at the block the caller is looking at. All table data comes from TablePool queries,
 * and these methods only format it into translatable messages.
 */
package dev.belteria.fairytales_magic.event;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.enchanting.TablePool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Operator dev helpers. {@code /fairytales_magic enchantments} dumps the classification of every
 * registered enchantment to the mod logger, sorted by id; {@code /fairytales_magic table}
 * describes an enchanting table's state.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class FairytaleCommands {

    private FairytaleCommands() {
    }

    /** Vanilla operator permission level. */
    private static final int OPERATOR_LEVEL = 2;

    /** Max raycast distance for {@code /fairytales_magic table}. */
    private static final double REACH = 12.0;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requirement sits on the root, so a source that fails it cannot use either
        // subcommand.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fairytales_magic")
                .requires(FairytaleCommands::mayTinker);
        root.then(Commands.literal("enchantments")
                .executes(ctx -> dumpEnchantments(ctx.getSource())));
        // With no argument the position comes from lookedAt; with an argument, getLoadedBlockPos
        // rejects positions that are not loaded before describeTable runs.
        root.then(Commands.literal("table")
                .executes(ctx -> describeTable(ctx.getSource(), lookedAt(ctx.getSource())))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> describeTable(ctx.getSource(),
                                BlockPosArgument.getLoadedBlockPos(ctx, "pos")))));
        event.getDispatcher().register(root);
    }

    /** Op level 2, or a player in creative mode. */
    private static boolean mayTinker(CommandSourceStack source) {
        if (source.hasPermission(OPERATOR_LEVEL)) {
            return true;
        }
        // A non-player source without permission, such as the console, fails here because its
        // entity is not a Player.
        return source.getEntity() instanceof Player player && player.isCreative();
    }

    /** The block the player is looking at, or their own block as a fallback. */
    private static BlockPos lookedAt(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer player) {
            // Passing false leaves fluids out of the ray, so aiming through water hits the block
            // behind it.
            HitResult aim = player.pick(REACH, 1.0F, false);
            // A miss comes back as a result of type MISS rather than null, so both checks are
            // needed, and any miss falls back to the player's own block.
            return aim instanceof BlockHitResult hit && aim.getType() == HitResult.Type.BLOCK
                    ? hit.getBlockPos()
                    : player.blockPosition();
        }
        // Non-player sources round their exact position down to the block that contains it.
        return BlockPos.containing(source.getPosition());
    }

    /** Reports an enchanting table's level, rank, unlocked books and its two features. */
    private static int describeTable(CommandSourceStack source, BlockPos pos) {
        // A missing block entity, or any other kind, goes to the failure message.
        if (source.getLevel().getBlockEntity(pos) instanceof EnchantingTableBlockEntity table) {
            int level = TablePool.tableLevel(table);
            int features = TablePool.features(table);
            source.sendSuccess(() -> Component.translatable("command.fairytales_magic.table.level",
                    level, TablePool.levelLabel(level), TablePool.rank(table)), false);
            source.sendSuccess(() -> Component.translatable("command.fairytales_magic.table.books",
                    TablePool.unlockedCount(table), TablePool.potentialLevel(table)), false);
            source.sendSuccess(() -> Component.translatable("command.fairytales_magic.table.features",
                    feature("disenchant", TablePool.featureOpen(level, features, TablePool.FEATURE_DISENCHANT)),
                    feature("targeting", TablePool.featureOpen(level, features, TablePool.FEATURE_TARGETING))), false);
            // The table level becomes the command result, so a level-0 table returns the same 0 as
            // a failed lookup.
            return level;
        }
        source.sendFailure(Component.translatable("command.fairytales_magic.table.none"));
        return 0;
    }

    private static Component feature(String name, boolean open) {
        return Component.translatable("command.fairytales_magic.table.feature." + name)
                .append(Component.literal(": "))
                .append(Component.translatable(open
                        ? "command.fairytales_magic.table.open" : "command.fairytales_magic.table.shut"));
    }

    private static int dumpEnchantments(CommandSourceStack source) {
        Registry<Enchantment> registry = source.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // Indexed by the value of tierOf, which must lie from 0 to 3; tier 0 is counted but never
        // reported.
        int[] tiers = new int[4];
        int curses = 0;
        List<String> lines = new ArrayList<>();
        for (Holder.Reference<Enchantment> holder : registry.holders().toList()) {
            String id = holder.key().location().toString();
            // Curses are tested first, so a curse is never classified by tier, and only curses are
            // counted toward the hidden total.
            if (holder.is(EnchantmentTags.CURSE)) {
                curses++;
                lines.add(id + " -> curse (hidden from the catalog)");
                continue;
            }
            if (!TablePool.isDistributed(holder)) {
                lines.add(id + " -> undistributed technical entry (hidden)");
                continue;
            }
            int tier = TablePool.tierOf(holder);
            tiers[tier]++;
            lines.add(id + " -> tier " + tier + (TablePool.isUnclassified(holder) ? " (auto)" : " (tagged)"));
        }
        // Each line begins with its id, so sorting the finished lines orders the log by id.
        lines.sort(String::compareTo);

        FairyTalesMagic.LOGGER.info("Enchantment classification dump ({} entries):", lines.size());
        lines.forEach(line -> FairyTalesMagic.LOGGER.info("  {}", line));

        // Every registry entry adds one line, so the total includes curses and undistributed
        // entries. For example, 40 entries with 3 curses and 2 technical entries give a total of
        // 40 and a hidden count of 3, while the tier counts sum to 35.
        int total = lines.size();
        int hidden = curses;
        source.sendSuccess(() -> Component.translatable("command.fairytales_magic.enchantments",
                total, tiers[1], tiers[2], tiers[3], hidden), false);
        return total;
    }
}
