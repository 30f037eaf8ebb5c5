// Stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A world as plain data: block states and block entities by position, a list of entities, game
 * time, a random and a biome. What the game would show or update (sounds, neighbour and comparator
 * updates) is recorded for reading.
 */
public abstract class Level implements LevelAccessor {
    public final RandomSource random = RandomSource.create();
    private final boolean clientSide;
    private final RegistryAccess registries;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private ResourceLocation biome = ResourceLocation.withDefaultNamespace("plains");
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Positions whose neighbours were told of a shape change (what observers react to). */
    public final List<BlockPos> shapeUpdates = new ArrayList<>();
    /** Positions whose comparators were told to re-read their signal. */
    public final List<BlockPos> outputSignalUpdates = new ArrayList<>();

    protected Level(boolean clientSide, RegistryAccess registries) {
        this.clientSide = clientSide;
        this.registries = registries;
    }

    /** A sound played at a position. */
    public record PlayedSound(SoundEvent sound, BlockPos pos, SoundSource source, float volume, float pitch) {}

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registries;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Nullable
    public MinecraftServer getServer() {
        // This is always null here, so getRecipeManager throws NullPointerException unless a
        // subclass returns a server. Minecraft's server levels return their server.
        return null;
    }

    public RecipeManager getRecipeManager() {
        return getServer().getRecipeManager();
    }

    // -- blocks ------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Places a state; a block with a block entity gets a fresh one, a replaced one loses its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) removed.setLevel(null);
            BlockEntity created = state.newBlockEntity(pos);
            if (created != null) setBlockEntity(created);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // This always writes air. Minecraft leaves the block's fluid, so removing a waterlogged
        // block leaves water there.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** A block entity's data changed and its chunk needs saving. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** The chunks holding a block: in this small world each is loaded and sent to every player. */
    public Set<ChunkPos> loadedChunks() {
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        blocks.keySet().forEach(pos -> chunks.add(new ChunkPos(pos)));
        return chunks;
    }

    @Override
    public void neighbourShapesUpdated(BlockPos pos, BlockState state, int flags) {
        shapeUpdates.add(pos);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        outputSignalUpdates.add(pos);
    }

    /** Open sky: nothing but air above. */
    public boolean canSeeSky(BlockPos pos) {
        return blocks.keySet().stream().noneMatch(at -> at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() > pos.getY());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return registries.registryOrThrow(Registries.BIOME).getHolder(biome).map(holder -> (Holder<Biome>) holder)
                .orElseThrow(() -> new IllegalStateException("No biome " + biome));
    }

    public void setBiome(ResourceLocation biome) {
        this.biome = biome;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The position is ignored. Minecraft's regional difficulty also depends on time and on how
        // long the chunk was inhabited.
        return new DifficultyInstance(difficulty);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The excluded player is ignored. Minecraft does not send the sound to that player.
        sounds.add(new PlayedSound(sound, pos, source, volume, pitch));
    }

    // -- entities ----------------------------------------------------------------------

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
