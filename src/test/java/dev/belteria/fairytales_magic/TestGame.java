/*
 * Boots the game once per test JVM: the static GAME field calls boot the first time any test
 * touches this class, after emptying the target/test-run folder, and every test then shares that
 * server, level and config. The other methods build fixtures on that level, such as enchantments
 * looked up by id, enchanted books and items, and tables with shelves and pool books. Others drive
 * the game and read back its state: posting right-click events, running console commands, reading
 * advancement progress and the last chat message. config sets a server value, saves it, and
 * returns a Restore that puts the earlier value back when a try-with-resources block closes.
 */
package dev.belteria.fairytales_magic;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import standin.launch.Game;
import standin.launch.Launcher;

/** Boots the mod through the launcher once per test JVM, and builds what tests play with. */
public final class TestGame {
    /**
     * A relative path, so the run folder lands under the working directory the tests start in.
     */
    public static final Path RUN = Path.of("target", "test-run");
    /**
     * A static field is initialised once per class loader, so boot runs only the first time
     * TestGame is loaded.
     */
    public static final Game GAME = boot();

    private static Game boot() {
        if (Files.exists(RUN)) {
            try (Stream<Path> files = Files.walk(RUN)) {
                // Reverse order puts a folder's contents before the folder itself, so each folder
                // is empty when deleted; a false return from delete is not checked.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // The folder is empty at this point, so config files are written fresh with their
        // defaults.
        return Launcher.boot(RUN);
    }

    public static ServerLevel level() {
        return GAME.level;
    }

    public static Holder<Enchantment> enchantment(String id) {
        // An unknown id throws from orElseThrow, failing the calling test at once; ids without a
        // namespace parse as minecraft.
        return level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceLocation.parse(id)).orElseThrow();
    }

    public static ItemStack book(String id, int level) {
        // The enchantment goes into the book's stored enchantments, which is where BookTest's
        // books reads it.
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment(id), level));
    }

    public static ItemStack enchanted(Item item, String id, int level) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(enchantment(id), level);
        return stack;
    }

    /** An enchanting table at {@code pos}, with all fifteen bookshelves around it when {@code shelves}. */
    public static EnchantingTableBlockEntity table(BlockPos pos, boolean shelves) {
        level().setBlockAndUpdate(pos, Blocks.ENCHANTING_TABLE.defaultBlockState());
        if (shelves) {
            // Takes the first fifteen offsets of the vanilla list; fifteen bookshelves is the most
            // vanilla counts toward enchanting power.
            for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS.subList(0, 15)) {
                level().setBlockAndUpdate(pos.offset(offset), Blocks.BOOKSHELF.defaultBlockState());
            }
        }
        // The cast relies on placing the enchanting table block having created its block entity.
        return (EnchantingTableBlockEntity) level().getBlockEntity(pos);
    }

    /** A table at the given level with the features bought, fifteen shelves and two countable books. */
    public static EnchantingTableBlockEntity raised(BlockPos pos, int tableLevel, int features) {
        EnchantingTableBlockEntity table = table(pos, true);
        // The two books fill pool slots 0 and 1 before the level and features are set.
        TablePool.container(table).setItem(0, book("minecraft:mending", 1));
        TablePool.container(table).setItem(1, book("minecraft:silk_touch", 1));
        TablePool.setTableLevel(table, tableLevel);
        TablePool.setFeatures(table, features);
        return table;
    }

    public static PlayerInteractEvent.RightClickBlock rightClick(ServerPlayer player, BlockPos pos) {
        // post returns the event it was given, so callers can inspect its result or cancelation.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
    }

    /** The fairytale menu a right click on the table opens. */
    public static FairytaleEnchantmentMenu openTable(ServerPlayer player, BlockPos pos) {
        rightClick(player, pos);
        // If the click opened no fairytale menu, containerMenu is some other menu and the cast
        // throws ClassCastException.
        return (FairytaleEnchantmentMenu) player.containerMenu;
    }

    public static String lastMessage(ServerPlayer player) {
        // Takes the key of the newest entry; with no messages the index is -1 and the get throws.
        return player.messages.get(player.messages.size() - 1).getKey().getString();
    }

    /** Whether the player met the test advancement {@code fairytales_magic_test:<name>} (one per mod trigger). */
    public static boolean triggered(ServerPlayer player, String name) {
        // getOrStartProgress creates empty progress when the player has none, so an untouched
        // advancement reads as not done.
        return player.getAdvancements().getOrStartProgress(
                GAME.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("fairytales_magic_test", name))).isDone();
    }

    /** Runs a console command; returns its feedback. */
    public static List<String> command(String line) throws Exception {
        List<Component> feedback = new ArrayList<>();
        // The console source adds every feedback line to the list; an unparsable command throws
        // from execute.
        GAME.server.getCommands().getDispatcher().execute(line, GAME.console(feedback));
        return feedback.stream().map(Component::getString).toList();
    }

    /** Sets a server config value and saves it as the config screen does, until closed. */
    public static <T> Restore config(ModConfigSpec.ConfigValue<T> value, T setting) {
        // The value is read before set, so closing restores what was in place when the test began,
        // not the default.
        T before = value.get();
        value.set(setting);
        // Saving writes the value to the server config file, as the config screen does.
        FairytaleConfig.SERVER_SPEC.save();
        return () -> {
            value.set(before);
            FairytaleConfig.SERVER_SPEC.save();
        };
    }

    /** Undoes a test's change. */
    public interface Restore extends AutoCloseable {
        /**
         * close is narrowed to throw no checked exception, so try-with-resources blocks need no
         * catch.
         */
        @Override
        void close();
    }

    private TestGame() {}
}
