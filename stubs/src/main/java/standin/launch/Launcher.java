// The launcher: does for the mod what NeoForge and the Minecraft server do, then reads console commands.
package standin.launch;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.providers.EnchantmentProvider;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the mods on the classpath as NeoForge would (client dist, single player), starts the
 * server, then reads commands from standard input as a dedicated server's console does, until end
 * of input or {@code stop}. The run folder is the first argument (default {@code run}); the
 * system property {@code standin.mods} names further mods to count as loaded (comma separated).
 */
public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");

    public static void main(String[] args) throws IOException {
        Game game = boot(Paths.get(args.length > 0 ? args[0] : "run"));
        LOGGER.info("Done. Type a command, or stop.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) line = line.substring(1);
            if (line.isEmpty()) continue;
            if (line.equals("stop")) break;
            List<Component> feedback = new ArrayList<>();
            try {
                game.server.getCommands().getDispatcher().execute(line, game.console(feedback));
            } catch (CommandSyntaxException e) {
                feedback.add(Component.literal(e.getMessage()));
            }
            feedback.forEach(message -> System.out.println(message.getString()));
        }
        LOGGER.info("Stopping the server");
    }

    /** Loads the mods, fires what NeoForge fires for them, and starts the server. */
    public static Game boot(Path runDir) {
        // The game's own content first: blocks, items, entity types, components and the like.
        for (Class<?> content : List.of(Blocks.class, Items.class, EntityType.class, DataComponents.class,
                BlockEntityType.class, CreativeModeTabs.class, CriteriaTriggers.class, NeoForgeRegistries.class)) {
            load(content.getName());
        }

        List<ModScanner> scanned = ModScanner.scan();
        List<ModContainer> containers = new ArrayList<>(List.of(container("minecraft", "Minecraft"), container("neoforge", "NeoForge")));
        scanned.forEach(mod -> containers.add(container(mod.modId(), mod.displayName())));
        for (String extra : System.getProperty("standin.mods", "").split(",")) {
            // Unlike a real mod list, these ids count as loaded although nothing of theirs is
            // scanned or constructed, so ModList checks such as the plugin hosts' jei, jade and
            // wthit tests pass for them.
            if (!extra.isBlank()) containers.add(container(extra.strip(), extra.strip()));
        }
        ModList.of(containers);
        IEventBus modBus = BusBuilder.builder().build();
        Game game = new Game(modBus, containers, new ResourceManager());

        for (ModScanner mod : scanned) {
            mod.withAnnotation(EventBusSubscriber.class).forEach((name, values) -> {
                @SuppressWarnings("unchecked")
                List<Object> dists = (List<Object>) values.getOrDefault("value", List.of(Dist.CLIENT.name()));
                if (!dists.contains(Dist.CLIENT.name())) return;
                ("MOD".equals(values.get("bus")) ? modBus : NeoForge.EVENT_BUS).register(load(name));
            });
            ModContainer container = ModList.get().getModContainerById(mod.modId()).orElseThrow();
            mod.withAnnotation(Mod.class).forEach((name, values) -> {
                if (!mod.modId().equals(values.get("value"))) return;
                try {
                    load(name).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct mod " + name, e);
                }
            });
            LOGGER.info("Loaded mod {}", mod.modId());
        }

        BuiltInRegistries.ALL.forEach(registry -> modBus.post(new RegisterEvent(registry.key(), registry)));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        for (Holder.Reference<CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.holders().toList()) {
            var entries = new ArrayList<>(tab.value().buildContents());
            modBus.post(new BuildCreativeModeTabContentsEvent(tab.key(), tab.value(), entries));
            game.creativeTabs.put(tab.key().location(), entries);
        }
        modBus.post(new RegisterMenuScreensEvent());
        loadConfigs(game, runDir);
        runPluginHosts(game, scanned);
        startServer(game);
        return game;
    }

    private static ModContainer container(String modId, String displayName) {
        return new ModContainer(new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        });
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Server configs: {@code serverconfig/<file>} under the run folder, written with defaults when missing. */
    private static void loadConfigs(Game game, Path runDir) {
        for (ModContainer container : game.mods) {
            for (ModConfig config : container.getConfigs()) {
                // Only server configs get a file; NeoForge also loads client, common and startup
                // configs, and keeps server configs in each world's serverconfig folder rather
                // than the run folder's.
                if (config.getType() != ModConfig.Type.SERVER) continue;
                Path path = runDir.resolve("serverconfig").resolve(config.getFileName());
                try {
                    Files.createDirectories(path.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
                if (Files.exists(path)) file.load();
                if (((ModConfigSpec) config.getSpec()).acceptConfig(file) || !Files.exists(path)) file.save();
                game.configFiles.put(config, file);
                ((ModConfigSpec) config.getSpec()).onSave(() -> game.modBus.post(new ModConfigEvent.Reloading(config)));
                game.modBus.post(new ModConfigEvent.Loading(config));
                LOGGER.info("Loaded config {}", path);
            }
        }
    }

    /** JEI's, Jade's and WTHIT's part: each finds the mod's plugin its own way, when that mod is loaded. */
    private static void runPluginHosts(Game game, List<ModScanner> scanned) {
        for (ModScanner mod : scanned) {
            if (ModList.get().isLoaded("jei")) {
                // Only registerGuiHandlers is called here, while JEI also runs the plugin's other
                // registration methods, such as registerCategories and registerRecipes.
                mod.withAnnotation(JeiPlugin.class).keySet().forEach(name -> ((IModPlugin) instantiate(name)).registerGuiHandlers(
                        new IGuiHandlerRegistration() {
                            @Override
                            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screen, IGuiContainerHandler<T> handler) {
                                game.jeiHandlers.put(screen, handler);
                            }
                        }));
            }
            if (ModList.get().isLoaded("jade")) {
                mod.withAnnotation(snownee.jade.api.WailaPlugin.class).keySet().forEach(name ->
                        ((snownee.jade.api.IWailaPlugin) instantiate(name)).registerClient((provider, block) -> game.jadeProviders.add(provider)));
            }
        }
        if (!ModList.get().isLoaded("wthit")) return;
        try {
            var files = Launcher.class.getClassLoader().getResources("waila_plugins.json");
            while (files.hasMoreElements()) {
                try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // Every entry is instantiated: the side and required keys that WTHIT reads to
                    // skip plugins are ignored, and the position and target class given with each
                    // provider are dropped.
                    for (var plugin : com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        ((mcp.mobius.waila.api.IWailaPlugin) instantiate(plugin.getValue().getAsJsonObject().get("initializer").getAsString()))
                                .register((provider, position, type) -> game.wthitProviders.add(provider));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object instantiate(String name) {
        try {
            return load(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make plugin " + name, e);
        }
    }

    /** The server: data-driven registries, tags, recipes, loot, advancements, reload listeners, then the level. */
    private static void startServer(Game game) {
        ResourceManager resources = game.resources;
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        // Only these three biomes exist, with empty data, instead of the biomes the game reads
        // from data packs.
        for (String biome : List.of("plains", "ocean", "deep_ocean")) {
            biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(biome)), new Biome());
        }
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        MappedRegistry<EnchantmentProvider> providers = new MappedRegistry<>(Registries.ENCHANTMENT_PROVIDER);
        List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.ALL);
        all.addAll(List.of(biomes, enchantments, providers));
        RegistryAccess access = RegistryAccess.of(all);
        RegistryOps<JsonElement> ops = access.createSerializationContext(JsonOps.INSTANCE);
        loadEntries(resources, "enchantment", Enchantment.DIRECT_CODEC, ops, enchantments);
        loadEntries(resources, "enchantment_provider", EnchantmentProvider.DIRECT_CODEC, ops, providers);
        for (Registry<?> registry : all) bindTags(resources, (MappedRegistry<?>) registry);

        Map<RecipeType<?>, List<RecipeHolder<?>>> recipes = new HashMap<>();
        resources.listJson("recipe").forEach((id, json) -> {
            // Only smelting recipes are read; the game loads recipes of every type, and here the
            // others are skipped without error.
            if (json.getAsJsonObject().get("type").getAsString().equals(RecipeType.SMELTING.id())) {
                recipes.computeIfAbsent(RecipeType.SMELTING, type -> new ArrayList<>())
                        .add(new RecipeHolder<>(id, SmeltingRecipe.CODEC.parse(ops, json).getOrThrow()));
            }
        });
        Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
        resources.listJson("loot_table").forEach((id, json) -> {
            LootTable table = LootTable.DIRECT_CODEC.parse(ops, json).getOrThrow(error -> new IllegalStateException("Loot table " + id + ": " + error));
            table.setLootTableId(id);
            lootTables.put(id, table);
        });
        Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();
        resources.listJson("advancement").forEach((id, json) -> advancements.put(id, new AdvancementHolder(id,
                Advancement.parse(ops, json.getAsJsonObject()).getOrThrow(error -> new IllegalStateException("Advancement " + id + ": " + error)))));
        LOGGER.info("Loaded {} enchantments, {} loot tables, {} advancements", enchantments.size(), lootTables.size(), advancements.size());

        game.server = new MinecraftServer(access, new ServerAdvancementManager(advancements),
                new ReloadableServerRegistries.Holder(lootTables), new RecipeManager(recipes));
        AddReloadListenerEvent reload = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(access, ICondition.IContext.EMPTY));
        List<PreparableReloadListener> listeners = new ArrayList<>(reload.getListeners());
        listeners.add(0, new LootModifierManager(access));
        // Each listener reloads in turn on this thread, whereas the game runs reload listeners
        // asynchronously through separate prepare and apply stages.
        listeners.forEach(listener -> listener.reload(resources));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(access));
        fireTradeEvents(game);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(game.server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(game.server.getCommands().getDispatcher()));
        game.level = new ServerLevel(game.server);
        game.server.setOverworld(game.level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(game.level));
    }

    private static <T> void loadEntries(ResourceManager resources, String kind, Codec<T> codec, RegistryOps<JsonElement> ops, MappedRegistry<T> registry) {
        resources.listJson(kind).forEach((id, json) -> registry.register(ResourceKey.create(registry.key(), id),
                codec.parse(ops, json).getOrThrow(error -> new IllegalStateException(kind + " " + id + ": " + error))));
    }

    /** Reads {@code tags/<registry>/**}: every copy merges (unless it replaces), nested tags resolve, unknown entries are skipped. */
    private static <T> void bindTags(ResourceManager resources, MappedRegistry<T> registry) {
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        resources.listAll("tags/" + registry.key().location().getPath()).forEach((id, copies) -> {
            List<String> values = new ArrayList<>();
            for (JsonElement copy : copies) {
                JsonObject tag = copy.getAsJsonObject();
                if (tag.has("replace") && tag.get("replace").getAsBoolean()) values.clear();
                tag.getAsJsonArray("values").forEach(value -> values.add(value.isJsonObject()
                        ? value.getAsJsonObject().get("id").getAsString() : value.getAsString()));
            }
            raw.put(id, values);
        });
        Map<TagKey<T>, List<Holder<T>>> bound = new HashMap<>();
        raw.keySet().forEach(id -> bound.put(TagKey.create(registry.key(), id), new ArrayList<>(resolve(id, raw, registry, new LinkedHashSet<>()))));
        registry.bindTags(bound);
    }

    private static <T> Set<Holder<T>> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, MappedRegistry<T> registry, Set<ResourceLocation> visiting) {
        Set<Holder<T>> members = new LinkedHashSet<>();
        // A tag met again while it is still being resolved adds nothing, whereas the game reports
        // such a cycle as an error.
        if (!visiting.add(tag)) return members;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                members.addAll(resolve(ResourceLocation.parse(value.substring(1)), raw, registry, visiting));
            } else {
                // A missing entry is skipped silently and the required flag is ignored; the game
                // drops a tag whose required entries are missing and logs an error.
                registry.getHolder(ResourceLocation.parse(value)).ifPresent(members::add);
            }
        }
        return members;
    }

    /** NeoForge builds the trade lists when the server starts: each profession's, then the wandering trader's. */
    private static void fireTradeEvents(Game game) {
        // Only two professions get the event, and each of the five level lists starts empty;
        // NeoForge fires it for every profession, with lists seeded from the vanilla trades.
        for (VillagerProfession profession : List.of(VillagerProfession.FARMER, VillagerProfession.LIBRARIAN)) {
            Int2ObjectOpenHashMap<List<net.minecraft.world.entity.npc.VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) trades.put(level, new ArrayList<>());
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            game.villagerTrades.put(profession, trades);
        }
        // Both lists start empty, whereas NeoForge seeds them with the vanilla wandering trader
        // offers.
        NeoForge.EVENT_BUS.post(new WandererTradesEvent(game.wandererGeneric, game.wandererRare));
    }

    private Launcher() {}
}
