// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A container's slots, saved: an immutable list of stacks (empty slots included). */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    /** One filled slot. */
    private record Slot(int index, ItemStack item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::index),
                ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)
        ).apply(instance, Slot::new));
    }

    /** The filled slots: [{"slot": n, "item": stack}, ...]. */
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.listOf().xmap(slots -> {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : slots) {
            while (items.size() <= slot.index()) items.add(ItemStack.EMPTY);
            items.set(slot.index(), slot.item());
        }
        return fromItems(items);
    }, contents -> {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < contents.items.size(); i++) {
            if (!contents.items.get(i).isEmpty()) slots.add(new Slot(i, contents.items.get(i)));
        }
        return slots;
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>();
        items.forEach(stack -> copies.add(stack.copy()));
        int last = copies.size();
        while (last > 0 && copies.get(last - 1).isEmpty()) last--;
        return last == 0 ? EMPTY : new ItemContainerContents(List.copyOf(copies.subList(0, last)));
    }

    public int getSlots() {
        return items.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    /** Copies of the stacks that aren't empty. */
    public Iterable<ItemStack> nonEmptyItemsCopy() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemContainerContents other && items.size() == other.items.size()
                && java.util.stream.IntStream.range(0, items.size()).allMatch(i -> ItemStack.matches(items.get(i), other.items.get(i)));
    }

    @Override
    public int hashCode() {
        // The hash is only the slot count, so all contents of one length share it, while equals
        // still compares every stack; Minecraft hashes the stacks themselves.
        return items.size();
    }
}
