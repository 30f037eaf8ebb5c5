// Stand-in for Minecraft's net.minecraft.world.item.BookItem.
package net.minecraft.world.item;

/** The plain book: enchantable one at a time. */
public class BookItem extends Item {
    public BookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return stack.getCount() == 1;
    }
}
