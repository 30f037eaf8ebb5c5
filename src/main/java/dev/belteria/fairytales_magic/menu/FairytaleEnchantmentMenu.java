package dev.belteria.fairytales_magic.menu;

import com.mojang.datafixers.util.Pair;

import dev.belteria.fairytales_magic.api.advancement.FairytaleTriggers;
import dev.belteria.fairytales_magic.api.event.GatherTableCandidatesEvent;
import dev.belteria.fairytales_magic.api.rite.RiteState;
import dev.belteria.fairytales_magic.api.rite.TableRite;
import dev.belteria.fairytales_magic.api.rite.TableRites;
import dev.belteria.fairytales_magic.api.ritual.TableRitual;
import dev.belteria.fairytales_magic.api.ritual.TableRituals;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.FairytaleEnchantmentHelper;
import dev.belteria.fairytales_magic.enchanting.LimitedEnchantmentGroups;
import dev.belteria.fairytales_magic.enchanting.PoolBookContainer;
import dev.belteria.fairytales_magic.enchanting.RitualContainer;
import dev.belteria.fairytales_magic.enchanting.TableLook;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.event.FairytaleAdvancements;
import dev.belteria.fairytales_magic.event.TableRitualAnimation;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModItems;
import dev.belteria.fairytales_magic.registry.ModMenuTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;

import org.anti_ad.mc.ipn.api.IPNIgnore;

/**
 * The enchanting table container. Three permanent tabs switch which slot group is live, followed
 * by one tab per rite:
 *
 * <ul>
 *   <li>TAB_ENCHANT: enchant the item with lapis.</li>
 *   <li>TAB_DISENCHANT: turn an enchanted item into a book, once the feature is unlocked.</li>
 *   <li>TAB_POOL: a paged stash of books that fills the knowledge pool the table offers from.</li>
 * </ul>
 *
 * <p>Stash rows reveal instead of scrolling: a page opens on one row and grows as rows are used,
 * up to three. The bookshelf ring is read server-side; the client only displays it.</p>
 *
 * <p>Enchant offers roll from the pool's candidates plus anything added by
 * {@link GatherTableCandidatesEvent}, each enchantment's level capped by {@link TablePool#levelCapFor}.</p>
 */
@IPNIgnore
public class FairytaleEnchantmentMenu extends AbstractContainerMenu implements RiteState {

    /** Tab ids, and the {@code clickMenuButton} ids 0-2 that perform the enchant on that row. */
    public static final int TAB_ENCHANT     = 0;
    public static final int TAB_DISENCHANT  = 1;
    public static final int TAB_POOL        = 2;
    public static final int TAB_RITE_BASE   = 3;
    public static final int BUTTON_DISENCHANT     = 3;
    public static final int BUTTON_POOL_PAGE_PREV = 4;
    public static final int BUTTON_POOL_PAGE_NEXT = 5;
    public static final int BUTTON_RAISE_LEVEL    = 6;
    public static final int BUTTON_RITUAL         = 7;
    public static final int BUTTON_RITUAL_PAY     = 8;
    public static final int BUTTON_TRAIT_REROLL   = 9;

    /** Switch to this tab. */
    public static final int BUTTON_TAB_BASE         = 100;
    /** Buy a feature: the feature bit follows the base. */
    public static final int BUTTON_BUY_FEATURE_BASE = 200;
    /** Set the table's look: the packed look follows the base. */
    public static final int BUTTON_LOOK_BASE        = 1000;
    /** Select or toggle a rite: rite index + 1 (0 clears back to vanilla offers). */
    public static final int BUTTON_RITE_MODE_BASE   = 20000;
    /** Chase a level of an enchantment: enchantmentId * 32 + level (both client-known registry ids). */
    public static final int BUTTON_TARGET_BASE      = 100000;
    public static final int TARGET_LEVEL_SPAN       = 32;

    public static final int STASH_COLUMNS = 6;

    /** Slot indices; the player inventory is ALWAYS the tail (quick-move targets rely on it). */
    public static final int SLOT_ENCHANT_ITEM = 0;
    public static final int SLOT_LAPIS        = 1;
    public static final int SLOT_DISENCHANT   = 2;
    public static final int SLOT_POOL_START   = 3;
    public static final int SLOT_POOL_END     = 111;
    public static final int SLOT_RITUAL_START = SLOT_POOL_END;
    public static final int SLOT_RITUAL_END   = 117;
    /**
     * Inventory is added as the 27 main slots, then the 9 hotbar slots. The hotbar is therefore
     * 144..152.
     */
    public static final int SLOT_INV_START    = SLOT_RITUAL_END;
    public static final int SLOT_INV_END      = 153;

    /** Empty-slot icon for the lapis slot, from the block atlas. */
    private static final ResourceLocation EMPTY_SLOT_LAPIS_LAZULI =
            ResourceLocation.withDefaultNamespace("item/empty_slot_lapis_lazuli");

    /** Re-derive a rite's three rows at most this often, so a per-tick tool can't churn them. */
    private static final int RITE_REFRESH_TICKS = 20;

    /** -------- containers & slots -------- */
    private final Container enchantSlots = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            FairytaleEnchantmentMenu.this.slotsChanged(this);
        }
    };
    private final SimpleContainer lapisSlot;
    private final Container disenchantSlot = new SimpleContainer(1);
    private final SimpleContainer poolBooks;
    private final Player owner;
    private final RegistryAccess registryAccess;
    private final ContainerLevelAccess access;
    /**
     * One source for all rolls. It is reseeded before every use that must repeat.
     */
    private final RandomSource random = RandomSource.create();
    /**
     * The pool container is the table's and is shared, so a change from any viewer re-derives this
     * menu's offers.
     */
    private final ContainerListener poolListener = c -> recompute();

    /** -------- synced state -------- */
    private final DataSlot enchantmentSeed = DataSlot.standalone();
    private final DataSlot currentTab = DataSlot.standalone();
    private final DataSlot tableLevel = DataSlot.standalone();
    private final DataSlot features = DataSlot.standalone();
    private final DataSlot look = DataSlot.standalone();
    private final Container ritualSlots;
    private final DataSlot ritualRunning = DataSlot.standalone();
    private final DataSlot unlockedCount = DataSlot.standalone();
    private final DataSlot bookshelfPower = DataSlot.standalone();
    private final DataSlot poolPage = DataSlot.standalone();
    private final DataSlot riteMode = DataSlot.standalone();
    private final DataSlot rerollsLeft = DataSlot.standalone();
    /** The rite's offered rows, synced to the client. */
    public final int[] riteOffer = {-1, -1, -1};
    private int riteSeed;
    private final DataSlot targetId = DataSlot.standalone();
    /** Requested level for the target enchantment. */
    private final DataSlot targetLevel = DataSlot.standalone();
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};

    /** Computed once per recompute(); server-side only. */
    private Set<Holder<Enchantment>> lastUnlocked = Set.of();
    /** Pool candidates, cached per recompute() and re-seeded per row. */
    private List<Holder<Enchantment>> lastCandidates = List.of();
    /** Rate limit for re-deriving a rite's offer; a per-tick modifier can't churn it. */
    private long nextRiteRefreshAt = Long.MIN_VALUE;
    /** Keeps offer-mutations out of the recompute() they trigger. */
    private boolean refreshingRite;
    private boolean ritualReported;
    private ItemStack lastRiteItem = ItemStack.EMPTY;
    /** The rite whose rows are current. */
    private TableRite lastRite;

    /** Client-side entry point: reads offering count from the buffer (synced by the opening packet). */
    public static FairytaleEnchantmentMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The count must be the one the opener wrote. It only positions the ritual slots.
        return new FairytaleEnchantmentMenu(containerId, playerInventory, ContainerLevelAccess.NULL, null, buf.readVarInt());
    }

    /**
     * How many ritual seats the layout uses: the next ritual's offering count, capped at six, or
     * one when there is no next ritual.
     */
    public static int offeringSeats(@Nullable EnchantingTableBlockEntity table) {
        // rank + 1 is the next rank, whose ritual the seats are laid out for.
        TableRitual ritual = table == null ? null : TableRituals.forRank(TablePool.rank(table) + 1);
        // One seat keeps the layout valid when no ritual is next. offeringCount() gives 0 in that
        // case.
        return ritual == null ? 1 : Math.min(ritual.offerings().size(), RitualContainer.SIZE);
    }

    public FairytaleEnchantmentMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access,
                                    @Nullable EnchantingTableBlockEntity table) {
        this(containerId, playerInventory, access, table, offeringSeats(table));
    }

    private FairytaleEnchantmentMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access,
                                     @Nullable EnchantingTableBlockEntity table, int seats) {
        super(ModMenuTypes.FAIRYTALE_ENCHANTMENT.get(), containerId);
        this.access = access;
        this.owner = playerInventory.player;
        this.registryAccess = playerInventory.player.level().registryAccess();

        // server side binds to the block entity's real containers; client side uses throwaway ones
        this.poolBooks = table != null ? TablePool.container(table) : new SimpleContainer(PoolBookContainer.SIZE);
        this.lapisSlot = table != null ? TablePool.lapisContainer(table) : new SimpleContainer(1);
        this.ritualSlots = table != null ? TablePool.ritualContainer(table) : new SimpleContainer(RitualContainer.SIZE);
        poolBooks.addListener(poolListener);

        /** -------- table slots, each visible only on its tab -------- */
        addSlot(new TabSlot(enchantSlots, 0, 15, 47, TAB_ENCHANT) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Rechecking isActive makes hidden slots refuse drags and shift-clicks.
                return isActive() && FairytaleEnchantmentMenu.this.mayImprove(stack.copyWithCount(1));
            }

            @Override
            public int getMaxStackSize() {
                // one item at a time
                return 1;
            }
        });
        addSlot(new TabSlot(lapisSlot, 0, 35, 47, TAB_ENCHANT) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isActive() && stack.is(Items.LAPIS_LAZULI);
            }

            @Override
            public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
                return Pair.of(InventoryMenu.BLOCK_ATLAS, EMPTY_SLOT_LAPIS_LAZULI);
            }
        });
        addSlot(new TabSlot(disenchantSlot, 0, 30, 35, TAB_DISENCHANT) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Placing needs the tab, the bought feature and an item the helper can disenchant.
                return isActive() && FairytaleEnchantmentMenu.this.isDisenchantUnlocked()
                        && FairytaleEnchantmentHelper.canDisenchant(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        /** -------- pool stash: six columns, up to three rows, one page shown at a time -------- */
        for (int i = 0; i < PoolBookContainer.SIZE; i++) {
            final int stash = i;
            // Example: slot 40 is row 6, so page 40 / 18 = 2, row 0 of that page, x = 34 + 4 * 18
            // = 106.
            final int row = i / STASH_COLUMNS;
            addSlot(new TabSlot(poolBooks, i, 34 + (i % STASH_COLUMNS) * 18, 14 + (row % 3) * 18, TAB_POOL) {
                @Override
                public boolean isActive() {
                    // Shown only on its own page and only within the revealed rows.
                    return super.isActive()
                            && FairytaleEnchantmentMenu.this.poolPage.get() == stash / (STASH_COLUMNS * 3)
                            && row % 3 < FairytaleEnchantmentMenu.this.stashRows();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    // only books that add an enchantment the pool doesn't have yet
                    return isActive() && isPoolBook(stack) && TablePool.addsNewEnchantment(
                            FairytaleEnchantmentMenu.this.unlockedNow(), stack,
                            FairytaleEnchantmentMenu.this.registryAccess);
                }

                @Override
                public int getMaxStackSize() {
                    // one book per slot
                    return 1;
                }
            });
        }

        /** -------- ritual offerings: only the slots the live ritual asks for, only on its tab -------- */
        for (int i = 0; i < RitualContainer.SIZE; i++) {
            final int offering = i;
            addSlot(new Slot(ritualSlots, i, TableRitual.slotX(i, seats),
                    TableRitual.slotY(i, seats)) {
                @Override
                public boolean isActive() {
                    // Only while the ritual is open on the current tab, and only the first
                    // offeringCount() seats.
                    return isRitualOpenIn(currentTab.get()) && offering < offeringCount();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    // read live from the next ritual's offerings
                    return isActive() && mayLayOut(offering, stack);
                }

                @Override
                public int getMaxStackSize() {
                    // 0 when there is no next ritual or the seat is unused, so nothing fits.
                    return layOutLimit(offering);
                }
            });
        }

        /** -------- player inventory + hotbar -------- */
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                addSlot(new Slot(playerInventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        for (int k = 0; k < 9; k++) {
            addSlot(new Slot(playerInventory, k, 8 + k * 18, 142));
        }

        /** -------- synced state -------- */
        addDataSlot(DataSlot.shared(costs, 0));
        addDataSlot(DataSlot.shared(costs, 1));
        addDataSlot(DataSlot.shared(costs, 2));
        // The client may only see the low 16 bits of the seed. Rolling happens only server-side,
        // in recompute().
        addDataSlot(this.enchantmentSeed).set(playerInventory.player.getEnchantmentSeed());
        addDataSlot(DataSlot.shared(enchantClue, 0));
        addDataSlot(DataSlot.shared(enchantClue, 1));
        addDataSlot(DataSlot.shared(enchantClue, 2));
        addDataSlot(DataSlot.shared(levelClue, 0));
        addDataSlot(DataSlot.shared(levelClue, 1));
        addDataSlot(DataSlot.shared(levelClue, 2));
        addDataSlot(this.currentTab);
        addDataSlot(this.tableLevel);
        addDataSlot(this.features);
        addDataSlot(this.look);
        addDataSlot(this.ritualRunning);
        addDataSlot(this.unlockedCount);
        addDataSlot(this.bookshelfPower);
        addDataSlot(this.poolPage);
        addDataSlot(this.rerollsLeft);
        // -1 means no target, since 0 is a valid registry id.
        addDataSlot(this.targetId).set(-1);
        addDataSlot(this.targetLevel);
        addDataSlot(this.riteMode);
        addDataSlot(DataSlot.shared(riteOffer, 0));
        addDataSlot(DataSlot.shared(riteOffer, 1));
        addDataSlot(DataSlot.shared(riteOffer, 2));

        recompute();
    }

    /** True if this item may be offered for enchanting (vanilla {@code isEnchantable} rule). */
    private static boolean canBeEnchanted(ItemStack stack, int tableLvl) {
        // Vanilla isEnchantable refuses enchanted items, so re-enchanting needs this second
        // branch.
        if (stack.isEnchantable()) return true;
        // re-enchant lives on the enchant tab: already-enchanted armor/weapon/tool, level-gated
        return FairytaleConfig.REENCHANT_ENABLED.get()
                && tableLvl >= TablePool.reenchantUnlockLevel()
                && stack.isEnchanted() && stack.getItem().isEnchantable(stack);
    }

    /** Disenchanting is enabled, the table level is reached and the feature has been bought. */
    public boolean isDisenchantUnlocked() {
        return TablePool.featureOpen(tableLevel.get(), features.get(), TablePool.FEATURE_DISENCHANT);
    }

    /** Per-enchant targeting is on the cap tier and has been bought. */
    public boolean isTargetingUnlocked() {
        return TablePool.featureOpen(tableLevel.get(), features.get(), TablePool.FEATURE_TARGETING);
    }

    /** True if the XP feature {@code feature} may be bought right now. */
    public boolean canBuyFeature(int feature) {
        return FairytaleConfig.FEATURES_COST_XP.get()
                && (feature == TablePool.FEATURE_DISENCHANT || feature == TablePool.FEATURE_TARGETING)
                && (features.get() & feature) == 0
                && tableLevel.get() >= TablePool.featureUnlockLevel(feature)
                && (feature != TablePool.FEATURE_DISENCHANT || FairytaleConfig.DISENCHANT_ENABLED.get());
    }

    /** Packs an enchantment pick for {@link #BUTTON_TARGET_BASE}; both ids are client-known. */
    public static int targetButton(int enchantmentId, int level) {
        // Example: id 5, level 3 gives 100000 + 5 * 32 + 3 = 100163. The level must be below
        // TARGET_LEVEL_SPAN.
        return BUTTON_TARGET_BASE + enchantmentId * TARGET_LEVEL_SPAN + level;
    }

    /** Picking the live target again clears it; anything else must be currently offered. */
    private boolean setTargetEnchantment(int enchantmentId, int level) {
        if (!isTargetingUnlocked()) {
            return false;
        }
        // Picking the same id and level again works as a toggle.
        if (targetId.get() == enchantmentId && targetLevel.get() == level) {
            clearTarget();
            recompute();
            return true;
        }
        Holder<Enchantment> holder = Enchants.byId(registryAccess, enchantmentId);
        // Must be among the candidates of the last recompute(), which only exists server-side.
        if (holder == null || !lastCandidates.contains(holder)) {
            return false;
        }
        targetId.set(enchantmentId);
        targetLevel.set(level);
        recompute();
        return true;
    }

    private void clearTarget() {
        targetId.set(-1);
        targetLevel.set(0);
    }

    /** The target holder, or null when not targeting. */
    private Holder<Enchantment> targetEnchantment(RegistryAccess registryAccess) {
        return Enchants.byId(registryAccess, targetId.get());
    }

    /** True for items that may fill the pool: unknown tomes plus vanilla enchanted books. */
    public static boolean isPoolBook(ItemStack stack) {
        return stack.is(ModItems.UNKNOWN_TOME.get())
                || (stack.is(Items.ENCHANTED_BOOK)
                && !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty());
    }

    /** Re-rolls offers whenever the enchant slot changes. */
    public void slotsChanged(Container inventory) {
        if (inventory == enchantSlots) {
            recompute();
        }
    }

    /** The bookshelves around the table changed: recompute the ring's power and the offers. */
    public void surroundingsChanged() {
        recompute();
    }

    private Set<Holder<Enchantment>> unlockedNow() {
        return TablePool.unlockedFromBooks(poolBooks);
    }

    /** -------- RiteState: what a mode's maths may freshly roll -------- */

    @Override
    public int[] slots() {
        return riteOffer;
    }

    @Override
    public int seed() {
        return riteSeed;
    }

    @Override
    public RegistryAccess registries() {
        return registryAccess;
    }

    @Override
    public Set<Holder<Enchantment>> unlocked() {
        return unlockedNow();
    }

    /**
     * Re-derives vanilla costs + candidates + clues from the unlocked pool; the rolls are widened
     * by every {@link GatherTableCandidatesEvent} contributor.
     */
    private void recompute() {
        // With ContainerLevelAccess.NULL (the client) nothing here runs. Costs, clues,
        // lastUnlocked and lastCandidates are only filled server-side.
        access.execute((level, pos) -> {
            // keep the page within the configured page count
            poolPage.set(Math.min(poolPage.get(), getPoolPageCount() - 1));
            Set<Holder<Enchantment>> unlocked = unlockedNow();
            this.lastUnlocked = unlocked;
            this.lastCandidates = TablePool.candidateEnchantments(this.registryAccess, unlocked);
            int power = bookshelfPower(level, pos);
            // targeting needs the maximum table level
            if (targetId.get() >= 0 && tableLevel.get() < FairytaleConfig.MAX_TABLE_LEVEL.get()) {
                clearTarget();
            }
            int tableLvl = this.tableLevel.get();

            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof EnchantingTableBlockEntity table) {
                tableLvl = TablePool.tableLevel(table);
                this.features.set(TablePool.features(table));
            }
            this.unlockedCount.set(unlocked.size());
            this.tableLevel.set(tableLvl);
            this.bookshelfPower.set(power);

            ItemStack itemstack = this.enchantSlots.getItem(0);
            if (!itemstack.isEmpty() && canBeEnchanted(itemstack, tableLvl)) {
                IdMap<Holder<Enchantment>> idMap =
                        level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
                this.random.setSeed(this.enchantmentSeed.get());
                for (int k = 0; k < 3; k++) {
                    this.costs[k] = EnchantmentHelper.getEnchantmentCost(this.random, k, power, itemstack);
                    this.enchantClue[k] = -1;
                    this.levelClue[k] = -1;
                    // Vanilla rule: row k needs a cost of at least k + 1, so row 2 with cost 2 is
                    // disabled (0).
                    if (this.costs[k] < k + 1) {
                        this.costs[k] = 0;
                    }
                    // event listeners may adjust the row's level cost
                    this.costs[k] = EventHooks.onEnchantmentLevelSet(level, pos, k, power, itemstack, this.costs[k]);
                }
                for (int k = 0; k < 3; k++) {
                    if (this.costs[k] > 0) {
                        List<EnchantmentInstance> list = getEnchantmentList(level.registryAccess(), itemstack, k, this.costs[k], unlocked, tableLvl, power);
                        // with a target set, the target sits first in the list and becomes the clue
                        if (!list.isEmpty()) {
                            // Without a target, the clue is drawn from the same seeded sequence
                            // right after the roll, so the same seed always shows the same clue.
                            EnchantmentInstance instance = this.targetId.get() >= 0
                                    ? list.get(0) : Util.getRandom(list, this.random);
                            // Numeric registry ids, the same ids the target buttons pack.
                            this.enchantClue[k] = idMap.getId(instance.enchantment);
                            this.levelClue[k] = instance.level;
                        }
                    }
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    this.costs[i] = 0;
                    this.enchantClue[i] = -1;
                    this.levelClue[i] = -1;
                }
            }

            // Pushes the new rows at once instead of waiting for the next tick's sync.
            this.broadcastChanges();
        });
    }

    /** Server-authoritative roll for one row: pool candidates + event contributions, re-seeded. */
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int slot,
                                                         int cost, Set<Holder<Enchantment>> unlocked, int tableLvl,
                                                         float power) {
        // Each row has its own seed (seed + row). recompute() and doEnchant() seed the same way,
        // so the clue shown matches what is applied. This holds only while cost, unlocked set,
        // level, power and the event listeners all give the same result.
        this.random.setSeed(this.enchantmentSeed.get() + slot);
        // A copy, so listeners adding candidates never touch the cached lastCandidates.
        List<Holder<Enchantment>> candidates = new ArrayList<>(this.lastCandidates);
        // candidates present before the event; ones added by listeners count as unlocked for the cap
        Set<Holder<Enchantment>> builtin = new HashSet<>(candidates);
        NeoForge.EVENT_BUS.post(new GatherTableCandidatesEvent(stack, tableLvl, power, candidates));

        // higher table levels roll stronger
        int rollStrength = cost + (tableLvl - 1) * TablePool.ROLL_BONUS_PER_LEVEL;
        // The cap treats a candidate as unlocked when the pool holds it or a listener added it. A
        // built-in candidate the pool lacks gets the not-unlocked cap.
        List<EnchantmentInstance> list = FairytaleEnchantmentHelper.selectEnchantment(
                this.random, stack, rollStrength, candidates,
                h -> TablePool.levelCapFor(h, tableLvl,
                        unlocked.contains(h) || !builtin.contains(h)));
        // as in vanilla, a plain book loses one random enchantment
        if (stack.is(Items.BOOK) && list.size() > 1) {
            list.remove(this.random.nextInt(list.size()));
        }
        // put the target first; compatible extras follow
        Holder<Enchantment> target = targetEnchantment(registryAccess);
        if (target != null) {
            int cap = TablePool.levelCapFor(target, tableLvl, unlocked.contains(target));
            int next = FairytaleEnchantmentHelper.nextPreciseLevel(stack, target, cap);
            // next <= 0 means the target can't be raised on this item, so the rolled list stays as
            // is.
            if (next > 0) {
                // Example: requested 5, next 2, max level 4, cap 3 gives 3. A request of 0 gives
                // next.
                int level = Mth.clamp(this.targetLevel.get(), next,
                        Math.min(target.value().getMaxLevel(), cap));
                List<EnchantmentInstance> extras = list;
                list = new ArrayList<>();
                list.add(new EnchantmentInstance(target, level));

                // Starts with the item's own enchantments plus the target. Each accepted extra is
                // added too, so later extras are checked against it.
                List<Holder<Enchantment>> present = new ArrayList<>(stack.getTagEnchantments().keySet());
                present.add(target);
                for (EnchantmentInstance extra : extras) {
                    if (!extra.enchantment.equals(target)
                            && Enchantment.areCompatible(extra.enchantment, target)
                            && !LimitedEnchantmentGroups.wouldExceed(present, extra.enchantment)) {
                        list.add(extra);
                        present.add(extra.enchantment);
                    }
                }
            }
        }
        return list;
    }

    /** The target enchantment's registry id, or -1. */
    public int getTargetEnchantmentId() {
        return targetId.get();
    }

    /** The requested target level; 0 when none is chosen. */
    public int getTargetLevel() {
        return targetLevel.get();
    }

    /** Refreshes table state, advancements and the rite offer before syncing. */
    @Override
    public void broadcastChanges() {
        // Server state is set before super.broadcastChanges(), so it goes out in this same sync.
        this.access.execute((level, pos) -> {
            this.ritualRunning.set(TableRitualAnimation.isRunning(level, pos) ? 1 : 0);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof EnchantingTableBlockEntity table) {
                this.tableLevel.set(TablePool.tableLevel(table));
                this.features.set(TablePool.features(table));
                this.look.set(TablePool.look(table));
                // credit book advancements and report a ritual offer
                if (this.owner instanceof ServerPlayer player) {
                    FairytaleAdvancements.creditTableBooks(player, table);
                    this.reportRitualOffer(player);
                }
            }
            // leave a rite tab that is no longer open
            int tab = this.currentTab.get();
            // A rite tab whose ritual closed (paid, run or no longer available) falls back to the
            // enchant tab.
            if (tab >= TAB_RITE_BASE && !isRitualOpenIn(tab)) {
                this.currentTab.set(TAB_ENCHANT);
            }
            TableRite running = riteMode();
            if (running != null) {
                refreshRiteOffer(level, running);
            }
            // -1 when no rite shapes the offer
            this.rerollsLeft.set(running == null ? -1
                    : running.rerollsLeft(this.enchantSlots.getItem(0)));
        });

        super.broadcastChanges();
    }

    /** Sums the enchanting power of the valid bookshelves around the table. */
    private static int bookshelfPower(Level level, BlockPos pos) {
        float power = 0;
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            if (EnchantingTableBlock.isValidBookShelf(level, pos, offset)) {
                power += level.getBlockState(pos.offset(offset)).getEnchantPowerBonus(level, pos.offset(offset));
            }
        }
        return (int) power;
    }

    /** -------- rites -------- */

    /** The rite whose offer is showing, if the offer is the rite and not vanilla. */
    @Nullable
    public TableRite riteMode() {
        // The data slot holds rite index + 1, so 0 means vanilla offers. A stored rite that is no
        // longer unlocked counts as none.
        TableRite mode = TableRites.byIndex(this.riteMode.get() - 1);
        return mode != null && riteUnlocked(mode) ? mode : null;
    }

    /** True if any rite is unlocked at this table's rank. */
    public boolean anyRiteUnlocked() {
        for (TableRite rite : TableRites.all()) {
            if (riteUnlocked(rite)) {
                return true;
            }
        }
        return false;
    }

    /** A rite unlocks once the table's rank has reached it. */
    public boolean riteUnlocked(TableRite rite) {
        return TablePool.rank(this.tableLevel.get()) >= rite.rank();
    }

    /** The rite tabs come after the three permanent ones, one per rite. */
    public static int tabCount() {
        return TAB_RITE_BASE + TableRites.all().size();
    }

    /** The rite a rite tab shows, or null for a tab that isn't one. */
    @Nullable
    public static TableRite tabRite(int tab) {
        return TableRites.byIndex(tab - TAB_RITE_BASE);
    }

    /** Selects or drops the rite the client picked. */
    private boolean setRiteMode(int button) {
        // Button 0, or the live rite picked again, gives mode 0 (vanilla offers).
        int mode = this.riteMode.get() == button ? 0 : button;     // the same pick again drops it
        TableRite rite = TableRites.byIndex(mode - 1);
        if (mode != 0 && (rite == null || !riteUnlocked(rite))) {
            return false;
        }
        this.riteMode.set(mode);
        // riteSeed is not a data slot, so it exists only where this ran.
        this.riteSeed = this.random.nextInt();                    // a fresh seed for the new mode
        if (mode != 0) {
            clearTarget();      // a rite replaces targeting
        }
        recompute();
        return true;
    }

    /** Levels, lapis, gold blocks and XP points must all be available before the rite runs. */
    public boolean canPayRite(Player player, TableRite rite) {
        if (player.getAbilities().instabuild) {
            return true;
        }
        // Lapis counts only from the table's lapis slot. Gold counts from the player's inventory.
        // xp is in points, playerLevel in levels.
        return player.experienceLevel >= rite.playerLevel()
                && getLapisCount() >= rite.lapis()
                && player.getInventory().countItem(Items.GOLD_BLOCK) >= rite.goldBlocks()
                && FairytaleEnchantmentHelper.playerXpPoints(player) >= rite.xp();
    }

    /** Removes up to {@code count} of {@code item} from the player's inventory. */
    private static void takeBlocks(Player player, Item item, int count) {
        Inventory inventory = player.getInventory();
        int left = count;
        // removeItem returns what it removed. If fewer blocks exist than asked, all present are
        // taken.
        for (int slot = 0; slot < inventory.getContainerSize() && left > 0; slot++) {
            if (inventory.getItem(slot).is(item)) {
                left -= inventory.removeItem(slot, left).getCount();
            }
        }
    }

    /** The table's packed look. */
    public int getLook() {
        return this.look.get();
    }

    /** Stores a new packed look on the table and syncs it. */
    private boolean setLook(int code) {
        // The client's NULL access evaluates to false.
        return this.access.evaluate((level, pos) -> {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof EnchantingTableBlockEntity table) {
                TablePool.setLook(table, TableLook.pack(
                        TableLook.particle(code),
                        TableLook.countStep(code),
                        TableLook.speedStep(code),
                        TableLook.radiusStep(code)));
                // Read back from the table, so the synced look is what the table stores.
                this.look.set(TablePool.look(table));
                TableLevelSync.sync(table);
                return true;
            }
            return false;
        }, false);
    }

    /** Whether the active rite offers a first row for the item in the slot. */
    public boolean hasRiteOffer() {
        TableRite rite = riteMode();
        return rite != null && rite.row(this.enchantSlots.getItem(0), this, 0) != null;
    }

    /** Rerolls left for the item under the active rite; -1 when no rite is active. */
    public int rerollsLeft() {
        return this.rerollsLeft.get();
    }

    /** What a reroll costs in XP, so the tab can show it. */
    public int rerollXp() {
        TableRite rite = riteMode();
        return rite == null ? 0 : rite.rerollXp();
    }

    /**
     * Derives a rite's offer, rate-limited to {@link #RITE_REFRESH_TICKS}: a per-tick modifier must
     * not churn the rows, but a change still shows up within a second.
     */
    private void refreshRiteOffer(Level level, TableRite rite) {
        // Re-entry guard. Writing the enchant slot below fires its setChanged, which calls
        // slotsChanged, then recompute(), then broadcastChanges(), which lands back here. Without
        // the flag, a rite that changes the item would loop.
        if (this.refreshingRite) {
            return;
        }
        ItemStack stack = this.enchantSlots.getItem(0);
        long now = level.getGameTime();
        // Skips only when the rite, the item (type, count and components) and the deadline all
        // still hold. Changing the rite or the item re-derives at once.
        if (rite == this.lastRite && ItemStack.matches(stack, this.lastRiteItem) && now < this.nextRiteRefreshAt) {
            return;
        }
        // 20 ticks is one second at the normal tick rate.
        this.nextRiteRefreshAt = now + RITE_REFRESH_TICKS;
        this.lastRite = rite;
        if (stack.isEmpty() || !rite.mayImprove(stack, this)) {
            // Copied for the same reason as below: the next comparison must see later in-place
            // edits.
            this.lastRiteItem = stack.copy();
            return;
        }
        this.refreshingRite = true;
        try {
            if (rite.refresh(level, stack, this)) {
                // write the slot so quick-move and other observers see the change
                this.enchantSlots.setItem(0, stack);
            }
        } finally {
            this.refreshingRite = false;
        }
        // Copy, because the rite edits the slot's stack in place. A stored reference would always
        // match the live item, so later edits would never be noticed.
        this.lastRiteItem = this.enchantSlots.getItem(0).copy();
    }

    /** Pays the reroll XP and rerolls the active rite's offer. */
    private boolean doReroll(Player player) {
        TableRite rite = riteMode();
        return rite != null && this.access.evaluate((level, pos) -> {
            ItemStack stack = this.enchantSlots.getItem(0);
            // Every refusal happens before the XP is taken.
            // -1 rerolls left means no limit, so only an exhausted count of 0 refuses.
            if (rite.rerollsLeft(stack) == 0 || !rite.mayImprove(stack, this) || rite.row(stack, this, 0) == null) {
                return false;
            }
            if (!player.getAbilities().instabuild
                    && !FairytaleEnchantmentHelper.takeXpPoints(player, rite.rerollXp())) {
                return false;
            }
            rite.reroll(level, stack, this);
            this.enchantSlots.setItem(0, stack);
            level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.8F, 1.1F);
            recompute();
            return true;
        }, false);
    }

    /** Applies row {@code row} of the chosen rite, if it is offered and affordable. */
    private boolean doRite(Player player, TableRite rite, int row) {
        return this.access.evaluate((level, pos) -> {
            ItemStack stack = this.enchantSlots.getItem(0);
            // payRite comes last, so nothing is charged unless the item qualifies and the row
            // exists.
            if (!rite.mayImprove(stack, this) || rite.row(stack, this, row) == null || !payRite(player, rite)) {
                return false;
            }
            rite.apply(level, pos, stack, this, row);
            this.enchantSlots.setItem(0, stack);
            if (player instanceof ServerPlayer serverPlayer) {
                FairytaleTriggers.RITE_PERFORMED.get().trigger(serverPlayer, rite.id());
            }
            // Row derivation uses the item just written back.
            recompute();        // re-derive the rows for the changed item
            return true;
        }, false);
    }

    /** Whether the item may go in the enchant slot: vanilla rules, or the active rite's. */
    public boolean mayImprove(ItemStack stack) {
        TableRite rite = riteMode();
        return rite == null ? canBeEnchanted(stack, this.tableLevel.get()) : rite.mayImprove(stack, this);
    }

    /**
     * Takes the rite's cost: XP points first, then lapis, then gold blocks. Nothing else is taken
     * if the XP can't be paid. Creative players pay nothing.
     */
    private boolean payRite(Player player, TableRite rite) {
        if (!canPayRite(player, rite)) {
            return false;
        }
        if (player.getAbilities().instabuild) {
            return true;
        }
        // XP is taken first, so a failed XP payment leaves lapis and gold untouched. canPayRite
        // has already checked all of them.
        if (!FairytaleEnchantmentHelper.takeXpPoints(player, rite.xp())) {
            return false;
        }
        ItemStack lapis = this.lapisSlot.getItem(0);
        lapis.consume(rite.lapis(), player);
        if (lapis.isEmpty()) {
            // The lapis slot is the table's own container. Emptying or marking it changed records
            // the shrink there.
            this.lapisSlot.setItem(0, ItemStack.EMPTY);
        } else {
            this.lapisSlot.setChanged();
        }
        takeBlocks(player, Items.GOLD_BLOCK, rite.goldBlocks());
        return true;
    }

    /** Fires the ritual-offered advancement once per menu when a ritual becomes available. */
    private void reportRitualOffer(ServerPlayer player) {
        if (this.ritualReported || !isRitualAvailable()) {
            return;
        }
        this.ritualReported = true;
        // Reports the rank the ritual would reach, one above the current rank.
        FairytaleTriggers.RITUAL_OFFERED.get().trigger(player, TablePool.rank(this.tableLevel.get()) + 1);
    }

    /** The ritual for the next rank. Null past the last rank. */
    @Nullable
    public TableRitual nextRitual() {
        return TableRituals.forRank(TablePool.rank(this.tableLevel.get()) + 1);
    }

    /** Offering slots the next ritual asks for, never more than six. */
    public int offeringCount() {
        TableRitual ritual = nextRitual();
        // Six matches the ritual container's six seats.
        return ritual == null ? 0 : Math.min(ritual.offerings().size(), RitualContainer.SIZE);
    }

    /**
     * The ritual's standing conditions: a next ritual exists, none is running, the table is at the
     * maximum level, the bookshelf power is at least 15, and every feature has been bought.
     */
    public boolean isRitualAvailable() {
        // All must hold at once. The ritual also stays unavailable while its animation runs.
        return nextRitual() != null
                && this.ritualRunning.get() == 0
                && this.tableLevel.get() >= FairytaleConfig.MAX_TABLE_LEVEL.get()
                && bookshelfPower.get() >= TablePool.FULL_BOOKSHELF_POWER
                && allFeaturesUnlocked();
    }

    /** Every purchasable feature the config enables has been paid for. */
    public boolean allFeaturesUnlocked() {
        return (!FairytaleConfig.DISENCHANT_ENABLED.get() || isDisenchantUnlocked())
                && isTargetingUnlocked();
    }

    /** The tab of the rite for the next rank, or -1 when none matches. */
    public int ritualTab() {
        int rank = TablePool.rank(this.tableLevel.get()) + 1;
        List<TableRite> rites = TableRites.all();
        for (int i = 0; i < rites.size(); i++) {
            if (rites.get(i).rank() == rank) {
                // The first rite whose rank equals the next rank.
                return TAB_RITE_BASE + i;
            }
        }
        return -1;
    }

    /** True when the next rank's ritual is available on this tab. */
    public boolean isRitualPendingIn(int tab) {
        return isRitualAvailable() && ritualTab() == tab;
    }

    /** True once the next rank's ritual has been paid for. */
    public boolean isRitualPaid() {
        return TablePool.hasFeature(this.features.get(), TablePool.ritualFeature(
                TablePool.rank(this.tableLevel.get()) + 1));
    }

    /** True when {@code offering} is a slot of the next ritual and {@code stack} is what it asks. */
    public boolean mayLayOut(int offering, ItemStack stack) {
        TableRitual ritual = nextRitual();
        return ritual != null && offering < ritual.offerings().size()
                && ritual.offerings().get(offering).match().test(stack);
    }

    /** How many {@code offering} takes: its ask's count, or none to lay out at all. */
    public int layOutLimit(int offering) {
        TableRitual ritual = nextRitual();
        return ritual != null && offering < ritual.offerings().size()
                ? ritual.offerings().get(offering).count() : 0;
    }

    /** The ritual is open on {@code tab} once it is pending there and paid. */
    public boolean isRitualOpenIn(int tab) {
        return isRitualPendingIn(tab) && isRitualPaid();
    }

    /** True once the next ritual's items rest in the offering slots. */
    public boolean isRitualLaidOut() {
        TableRitual ritual = nextRitual();
        return ritual != null && ritual.laidOut(this.ritualSlots);
    }

    public Container getRitualSlots() {
        return this.ritualSlots;
    }

    /** Pays the next ritual's XP up front, opening its tab. Consumes no items. */
    private boolean payRitual(Player player) {
        TableRitual ritual = nextRitual();
        // All standing conditions are checked before any XP is taken. Creative skips only the
        // level check.
        if (ritual == null || !isRitualAvailable() || isRitualPaid()
                || (!player.getAbilities().instabuild && player.experienceLevel < ritual.playerLevel())) {
            return false;
        }
        int tab = ritualTab();                  // known before the payment changes anything
        return this.access.evaluate((level, pos) -> {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof EnchantingTableBlockEntity table)
                    || !FairytaleEnchantmentHelper.takeXpPoints(player, ritual.xp())) {
                return false;
            }
            TablePool.grantFeature(table, TablePool.ritualFeature(ritual.rank()));
            // take the user to the ritual they just paid for, when a rite tab shows it
            if (tab >= 0) {
                this.currentTab.set(tab);
            }
            recompute();
            return true;
        }, false);
    }

    /**
     * Takes the laid-out offerings and starts the ritual animation that raises the table past the
     * maximum level. Creative players need not lay anything out.
     */
    private boolean performRitual(Player player) {
        TableRitual ritual = nextRitual();
        boolean free = player.getAbilities().instabuild;
        if (ritual == null || !isRitualAvailable() || !isRitualPaid()
                || (!free && !isRitualLaidOut())) {
            return false;
        }
        return this.access.evaluate((level, pos) -> {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof EnchantingTableBlockEntity table)
                    || !(level instanceof ServerLevel serverLevel)) {
                return false;
            }
            List<ItemStack> taken = new ArrayList<>();
            // Bounded by both the offerings and the container size.
            for (int i = 0; i < ritual.offerings().size() && i < this.ritualSlots.getContainerSize(); i++) {
                // Takes exactly each ask's count. Extra items are returned by clearContainer
                // below.
                ItemStack offering = this.ritualSlots.removeItem(i, ritual.offerings().get(i).count());
                // nothing laid out (creative): use the offering's icon instead
                taken.add(offering.isEmpty() ? ritual.offerings().get(i).icon().copy() : offering);
            }
            clearContainer(player, this.ritualSlots);   // return anything left over

            // Example: maximum level 5 with ritual rank 1 gives level 6.
            int ranked = FairytaleConfig.MAX_TABLE_LEVEL.get() + ritual.rank();
            TableRitualAnimation.start(serverLevel, pos, taken, ranked);
            if (player instanceof ServerPlayer serverPlayer) {
                FairytaleTriggers.TABLE_LEVEL.get().trigger(
                        serverPlayer, ranked, ritual.rank());
            }
            recompute();
            // The menu closes once the ritual has started.
            player.closeContainer();
            return true;
        }, false);
    }

    /** Buys a feature for XP once the table level allows it. */
    private boolean buyFeature(Player player, int feature) {
        if (!canBuyFeature(feature)) {
            return false;
        }
        return this.access.evaluate((level, pos) -> {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // The cost depends only on the feature. canBuyFeature has already checked the level
            // and the bit.
            int cost = TablePool.featureCost(feature);
            if (!(blockEntity instanceof EnchantingTableBlockEntity table)
                    || !FairytaleEnchantmentHelper.takeXpPoints(player, cost)) {
                return false;
            }
            TablePool.grantFeature(table, feature);
            if (player instanceof ServerPlayer serverPlayer) {
                FairytaleTriggers.FEATURE_UNLOCKED.get().trigger(serverPlayer, featureName(feature));
            }
            recompute();
            return true;
        }, false);
    }

    private boolean raiseTableLevel(Player player) {
        return this.access.evaluate((level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof EnchantingTableBlockEntity table)) {
                return false;
            }
            // creative skips the usual requirements, but not the maximum level
            boolean free = player.getAbilities().instabuild;
            if (free ? TablePool.tableLevel(table) >= FairytaleConfig.MAX_TABLE_LEVEL.get()
                    : !TablePool.canRaiseLevel(table)) {
                return false;
            }
            // The cost is read at the current level, before raiseLevel moves it.
            if (!FairytaleEnchantmentHelper.takeXpPoints(player, TablePool.raiseLevelCost(TablePool.tableLevel(table)))) {
                return false;
            }
            TablePool.raiseLevel(table);
            // tell the advancement system the table climbed
            if (player instanceof ServerPlayer serverPlayer) {
                FairytaleTriggers.TABLE_LEVEL.get().trigger(serverPlayer, TablePool.tableLevel(table), TablePool.rank(table));
            }
            recompute();
            return true;
        }, false);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Bases are checked from the highest down because each range is open-ended. A new base
        // must keep this order. Look codes must stay below 19000 or they read as rite mode, and
        // feature ids run 200 to 999.
        if (id >= BUTTON_TARGET_BASE) {
            int packed = id - BUTTON_TARGET_BASE;
            // Example: 100163 gives packed 163, which is id 5, level 3. A level of 32 or more
            // would spill into the next id.
            return setTargetEnchantment(packed / TARGET_LEVEL_SPAN, packed % TARGET_LEVEL_SPAN);
        }
        if (id >= BUTTON_RITE_MODE_BASE) {
            return setRiteMode(id - BUTTON_RITE_MODE_BASE);
        }
        if (id >= BUTTON_LOOK_BASE) {
            return setLook(id - BUTTON_LOOK_BASE);
        }
        if (id >= BUTTON_BUY_FEATURE_BASE) {
            return buyFeature(player, id - BUTTON_BUY_FEATURE_BASE);
        }
        // Tab ids are only 100 up to 100 + tabCount() - 1. Higher ids below 200 fall through and
        // are refused below.
        if (id >= BUTTON_TAB_BASE && id < BUTTON_TAB_BASE + tabCount()) {
            int tab = id - BUTTON_TAB_BASE;
            // The disenchant tab opens only once the feature is unlocked.
            if (tab == TAB_DISENCHANT && !isDisenchantUnlocked()) {
                return false;
            }
            // rite tabs open only while their ritual is open
            if (tab >= TAB_RITE_BASE && !isRitualOpenIn(tab)) {
                return false;
            }
            this.currentTab.set(tab);
            broadcastChanges();
            return true;
        }
        if (id == BUTTON_POOL_PAGE_PREV || id == BUTTON_POOL_PAGE_NEXT) {
            int page = this.poolPage.get() + (id == BUTTON_POOL_PAGE_NEXT ? 1 : -1);
            // Clamped to the configured page range.
            this.poolPage.set(Mth.clamp(page, 0, getPoolPageCount() - 1));
            broadcastChanges();
            return true;
        }
        if (id == BUTTON_RITUAL) {
            return performRitual(player);
        }
        if (id == BUTTON_TRAIT_REROLL) {
            return doReroll(player);
        }
        if (id == BUTTON_RITUAL_PAY) {
            return payRitual(player);
        }
        if (id == BUTTON_RAISE_LEVEL) {
            return raiseTableLevel(player);
        }
        if (id == BUTTON_DISENCHANT) {
            return isDisenchantUnlocked() && doDisenchant();
        }
        // Only 0 to 2 remain, one per offer row. Negative or unmatched ids are refused.
        if (id < 0 || id >= 3) {
            return false;
        }
        TableRite rite = riteMode();
        return rite == null ? doEnchant(player, id) : doRite(player, rite, id);
    }

    /** Applies one *rolled* enchant row and consumes the cost; pool-aware and server-authoritative. */
    private boolean doEnchant(Player player, int id) {
        ItemStack itemstack = this.enchantSlots.getItem(0);
        ItemStack lapisStack = this.lapisSlot.getItem(0);
        // Example: row 2 (id 2) needs 3 lapis and at least 3 levels.
        int price = id + 1; // lapis units required
        if ((lapisStack.isEmpty() || lapisStack.getCount() < price) && !player.hasInfiniteMaterials()) {
            return false;
        }
        // A cost of 0 marks a disabled row. Creative skips only the level checks; lapis is checked
        // above against infinite materials.
        if (this.costs[id] <= 0 || itemstack.isEmpty() || (player.experienceLevel < price || player.experienceLevel < this.costs[id]) && !player.getAbilities().instabuild) {
            return false;
        }
        this.access.execute((level, pos) -> {
            // Uses the unlocked set, power and level recompute() last used, so the list rolled
            // matches the clue shown.
            Set<Holder<Enchantment>> unlocked = this.lastUnlocked;
            float power = this.bookshelfPower.get();
            int tableLvl = this.tableLevel.get();
            List<EnchantmentInstance> list = getEnchantmentList(level.registryAccess(), itemstack, id, this.costs[id], unlocked, tableLvl, power);
            if (list.isEmpty()) return;

            if (FairytaleConfig.CHARGE_XP_POINTS.get()) {
                // charge the XP points the levels are worth instead of the levels themselves
                player.onEnchantmentPerformed(itemstack, 0);
                player.giveExperiencePoints(-FairytaleEnchantmentHelper.xpCostForLevels(
                        this.costs[id], price));
            } else {
                player.onEnchantmentPerformed(itemstack, price);
            }

            // The returned stack replaces the input, since it need not be the same object.
            ItemStack enchanted = itemstack.getItem().applyEnchantments(itemstack, list);
            this.enchantSlots.setItem(0, enchanted);
            CommonHooks.onPlayerEnchantItem(player, enchanted, list);

            // consume leaves the stack alone for players with infinite materials.
            lapisStack.consume(price, player);
            if (lapisStack.isEmpty()) {
                this.lapisSlot.setItem(0, ItemStack.EMPTY);
            } else {
                this.lapisSlot.setChanged(); // resync lapis stack
            }

            player.awardStat(Stats.ENCHANT_ITEM);
            if (player instanceof ServerPlayer serverPlayer) {
                CriteriaTriggers.ENCHANTED_ITEM.trigger(serverPlayer, enchanted, price);
            }

            this.enchantSlots.setChanged();
            // The new seed is set before slotsChanged, so the next offers roll from it and not
            // from the old seed.
            this.enchantmentSeed.set(player.getEnchantmentSeed());
            slotsChanged(this.enchantSlots); // re-derive costs for the improved item

            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F,
                    level.random.nextFloat() * 0.1F + 0.9F);
        });
        return true;
    }

    /** Replaces the input with the disenchanted book built from it. */
    private boolean doDisenchant() {
        ItemStack input = this.disenchantSlot.getItem(0);
        ItemStack book = FairytaleEnchantmentHelper.buildDisenchantedBook(input);
        if (book.isEmpty()) {
            return false;
        }
        this.disenchantSlot.setItem(0, book);
        this.access.execute((level, pos) -> level.playSound(null, pos,
                SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0F, 1.0F));
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }
        ItemStack stack = slot.getItem();
        result = stack.copy();

        // Reverse order starts at slot 152, so the hotbar fills before the main inventory.
        if (index < SLOT_INV_START) {
            // from the table: everything goes to the player inventory (+ hotbar)
            if (!this.moveItemStackTo(stack, SLOT_INV_START, SLOT_INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // from the player: route by the live tab
            switch (this.currentTab.get()) {
                case TAB_ENCHANT -> {
                    if (stack.is(Items.LAPIS_LAZULI)) {
                        if (!this.moveItemStackTo(stack, SLOT_LAPIS, SLOT_LAPIS + 1, true)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!this.slots.get(SLOT_ENCHANT_ITEM).hasItem()
                            && this.slots.get(SLOT_ENCHANT_ITEM).mayPlace(stack)) {
                        // The enchant slot holds one item, so only one is moved and the rest
                        // stays.
                        ItemStack single = stack.copyWithCount(1);
                        stack.shrink(1);
                        this.slots.get(SLOT_ENCHANT_ITEM).setByPlayer(single);
                    } else {
                        return ItemStack.EMPTY;
                    }
                }
                case TAB_DISENCHANT -> {
                    if (!this.slots.get(SLOT_DISENCHANT).mayPlace(stack)
                            || !this.moveItemStackTo(stack, SLOT_DISENCHANT, SLOT_DISENCHANT + 1, true)) {
                        return ItemStack.EMPTY;
                    }
                }
                case TAB_POOL -> {
                    int page = this.poolPage.get();
                    int start = SLOT_POOL_START + page * (STASH_COLUMNS * 3);
                    // Only the shown page's 18 slots are targeted. Hidden rows refuse through
                    // mayPlace, which requires isActive.
                    if (!isPoolBook(stack) || !this.moveItemStackTo(stack, start, start + STASH_COLUMNS * 3, false)) {
                        return ItemStack.EMPTY;
                    }
                }
                default -> {
                    if (this.currentTab.get() < TAB_RITE_BASE || !isRitualOpenIn(this.currentTab.get())
                            || !this.moveItemStackTo(stack, SLOT_RITUAL_START,
                            SLOT_RITUAL_START + offeringCount(), false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved, so EMPTY is returned and the repeated quick-move stops.
        if (stack.getCount() == result.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return result;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        // pick-all should only reach the live tab's slots
        return slot.isActive();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // poolBooks is the table's shared container. Left attached, the listener would keep
        // recomputing this closed menu.
        this.poolBooks.removeListener(this.poolListener);
        this.access.execute((level, pos) -> {
            // Only the menu-local containers are returned. Pool, lapis and ritual items stay in
            // the table.
            this.clearContainer(player, this.enchantSlots);
            this.clearContainer(player, this.disenchantSlot);
            // the lapis slot is the block's own storage: nothing to give back
        });
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, Blocks.ENCHANTING_TABLE);
    }

    public int getLapisCount() {
        ItemStack lapis = this.lapisSlot.getItem(0);
        return lapis.isEmpty() ? 0 : lapis.getCount();
    }

    public int getEnchantmentSeed() {
        return this.enchantmentSeed.get();
    }

    public int getCurrentTab() {
        return this.currentTab.get();
    }

    public int getPoolPage() {
        return this.poolPage.get();
    }

    /**
     * Rows of the current stash page that show: one to start, up to the last used row, and one
     * more below a full row, at most three.
     */
    public int stashRows() {
        // Example: a full first row with an empty second row shows 2 rows. A full third row stays
        // at 3.
        int rows = 1;
        int perPage = STASH_COLUMNS * 3;
        int first = this.poolPage.get() * perPage;
        for (int row = 0; row < 3; row++) {
            boolean used = false;
            boolean full = true;
            for (int col = 0; col < STASH_COLUMNS; col++) {
                if (this.poolBooks.getItem(first + row * STASH_COLUMNS + col).isEmpty()) {
                    full = false;
                } else {
                    used = true;
                }
            }
            // A used row reveals everything up to it.
            if (used) {
                rows = row + 1;
            }
            // A full row reveals the row below, capped at three.
            if (full) {
                rows = Math.min(3, row + 2);
            }
        }
        return rows;
    }

    public int getPoolPageCount() {
        return FairytaleConfig.POOL_PAGES.get();
    }

    public int getTableLevel() {
        return this.tableLevel.get();
    }

    /** Number of enchantments unlocked by the pool's books. */
    public int getUnlockedCount() {
        return this.unlockedCount.get();
    }

    public int getBookshelfPower() {
        return this.bookshelfPower.get();
    }

    /** True once the table level reaches the cap-lift level. */
    public boolean isCapLifted() {
        return this.tableLevel.get() >= TablePool.capLiftLevel();
    }

    public ItemStack getDisenchantInput() {
        return this.disenchantSlot.getItem(0);
    }

    /** The pool's book container. */
    public Container getPoolBooks() {
        return this.poolBooks;
    }

    /** Slot that only participates while its tab is active. */
    private class TabSlot extends Slot {
        private final int tab;

        TabSlot(Container container, int slot, int x, int y, int tab) {
            super(container, slot, x, y);
            this.tab = tab;
        }

        @Override
        public boolean isActive() {
            return FairytaleEnchantmentMenu.this.currentTab.get() == this.tab;
        }
    }

    /** Registry-free name for a bought feature, stable enough for an advancement predicate. */
    private static String featureName(int feature) {
        // Any feature other than disenchanting and targeting is named "ritual".
        return feature == TablePool.FEATURE_DISENCHANT ? "disenchant"
                : feature == TablePool.FEATURE_TARGETING ? "targeting" : "ritual";
    }
}
