// Stand-in for Minecraft's net.minecraft.world.level.block.EnchantingTableBlock.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The enchanting table block. */
public class EnchantingTableBlock extends Block implements EntityBlock {
    /** The ring two blocks out, one and two levels high, where bookshelves count. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS = offsets();

    public EnchantingTableBlock(Properties properties) {
        super(properties);
    }

    private static List<BlockPos> offsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    for (int y = 0; y <= 1; y++) offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        return List.copyOf(offsets);
    }

    /** A shelf that gives power, with nothing but air between it and the table. */
    public static boolean isValidBookShelf(Level level, BlockPos tablePos, BlockPos offset) {
        BlockPos shelf = tablePos.offset(offset);
        BlockPos between = tablePos.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2);
        return level.getBlockState(shelf).getEnchantPowerBonus(level, shelf) != 0 && level.getBlockState(between).isAir();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnchantingTableBlockEntity(pos, state);
    }
}
