// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;

/** The overridable behaviour of blocks, and the state base that calls it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    /** A block's settings. */
    public static class Properties {
        /**
         * Replaceable is the only setting kept, where the game's properties hold many.
         */
        boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }

    /** What a block state asks of its block. */
    public abstract static class BlockStateBase {
        protected final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public boolean is(Block other) {
            return block == other;
        }

        public boolean canSurvive(BlockGetter level, BlockPos pos) {
            return block.canSurvive((BlockState) this, level, pos);
        }

        public boolean canBeReplaced() {
            return block.canBeReplaced((BlockState) this);
        }

        public boolean isAir() {
            // Only Blocks.AIR counts here, where the game also counts cave air and void air.
            return block == net.minecraft.world.level.block.Blocks.AIR;
        }

        public boolean hasAnalogOutputSignal() {
            return block.hasAnalogOutputSignal((BlockState) this);
        }

        public int getAnalogOutputSignal(Level level, BlockPos pos) {
            return block.getAnalogOutputSignal((BlockState) this, level, pos);
        }

        /** Bookshelf power this block lends a nearby enchanting table. */
        public float getEnchantPowerBonus(BlockGetter level, BlockPos pos) {
            return block.getEnchantPowerBonus((BlockState) this, level, pos);
        }

        /** Tells the six neighbours that this block's shape may have changed (observers fire). */
        public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
            level.neighbourShapesUpdated(pos, (BlockState) this, flags);
        }

        @Nullable
        public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(BlockPos pos) {
            return block instanceof net.minecraft.world.level.block.EntityBlock entityBlock ? entityBlock.newBlockEntity(pos, (BlockState) this) : null;
        }
    }
}
