/*
 * Declares the mod's deferred registers for blocks, items, block entity types, menu types and one
 * creative tab, all under the "dungeonmod" namespace, along with the holders each registration
 * returns. Each entry is given as a supplier, so no game object is built when the class loads. The
 * objects are created only after register(bus) has attached every register to the mod event bus
 * and the registration events fire. Block items and block entity types call get() on block holders
 * inside their suppliers, so they rely on the block registry being filled first. Other code
 * reaches the registered objects only through the public holder fields.
 */
package com.example.dungeonmod.registry;

import com.example.dungeonmod.block.DungeonCoreBlock;
import com.example.dungeonmod.block.DungeonEntranceBlock;
import com.example.dungeonmod.block.DungeonExitBlock;
import com.example.dungeonmod.block.DungeonSpawnerBlock;
import com.example.dungeonmod.block.RewardChestBlock;
import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.blockentity.DungeonEntranceBlockEntity;
import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.item.DungeonWandItem;
import com.example.dungeonmod.menu.DungeonConfigMenu;
import com.example.dungeonmod.menu.DungeonCoreMenu;
import com.example.dungeonmod.menu.ObjectiveEditMenu;
import com.example.dungeonmod.menu.RewardChestConfigMenu;
import com.example.dungeonmod.menu.RewardLootMenu;
import com.example.dungeonmod.menu.SpawnerConfigMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Tous les registres du mod centralisés (blocs, items, block entities, menus,
 * onglet créatif) via DeferredRegister du NeoForge moderne.
 */
public final class ModRegistries {
    /**
     * The class only holds static registry fields and is never instantiated.
     */
    private ModRegistries() {}

    /**
     * The typed block and item registers return DeferredBlock and DeferredItem holders, which is
     * what lets item suppliers below call DUNGEON_CORE.get() and friends.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("dungeonmod");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("dungeonmod");
    /**
     * Block entity types and menu types use the generic register keyed by the vanilla registry
     * key, so their holders are exposed here as plain Suppliers.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "dungeonmod");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "dungeonmod");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "dungeonmod");

    // --- Blocs ---
    public static final DeferredBlock<DungeonCoreBlock> DUNGEON_CORE = BLOCKS.register("dungeon_core",
            () -> new DungeonCoreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE).strength(3.0f).noOcclusion()
                    .lightLevel(s -> 7)));
    /**
     * The block item reuses the block's id, so block and item share the name dungeon_core;
     * DUNGEON_CORE.get() runs only inside the supplier, after blocks are registered.
     */
    public static final DeferredItem<BlockItem> DUNGEON_CORE_ITEM =
            ITEMS.register("dungeon_core", () -> new BlockItem(DUNGEON_CORE.get(), new Item.Properties()));

    /**
     * The wand has no block and stacksTo(1) keeps it from stacking in inventories.
     */
    public static final DeferredItem<DungeonWandItem> DUNGEON_WAND =
            ITEMS.register("dungeon_wand", () -> new DungeonWandItem(new Item.Properties().stacksTo(1)));

    /**
     * lightLevel ignores the block state, so every entrance emits a constant 15; the core emits 7,
     * the exit 10 and the spawner 3, while the reward chest sets no light level.
     */
    public static final DeferredBlock<DungeonEntranceBlock> DUNGEON_ENTRANCE = BLOCKS.register("dungeon_entrance",
            () -> new DungeonEntranceBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE).strength(3.0f).lightLevel(s -> 15).noOcclusion()));
    public static final DeferredItem<BlockItem> DUNGEON_ENTRANCE_ITEM =
            ITEMS.register("dungeon_entrance", () -> new BlockItem(DUNGEON_ENTRANCE.get(), new Item.Properties()));

    /**
     * Like the other blocks, noOcclusion stops the chest from hiding neighbouring faces, which
     * matters for blocks whose model is not a full cube.
     */
    public static final DeferredBlock<RewardChestBlock> REWARD_CHEST = BLOCKS.register("reward_chest",
            () -> new RewardChestBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD).strength(3.0f).noOcclusion()));
    public static final DeferredItem<BlockItem> REWARD_CHEST_ITEM =
            ITEMS.register("reward_chest", () -> new BlockItem(REWARD_CHEST.get(), new Item.Properties()));

    public static final DeferredBlock<DungeonExitBlock> DUNGEON_EXIT = BLOCKS.register("dungeon_exit",
            () -> new DungeonExitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED).strength(3.0f).lightLevel(s -> 10).noOcclusion()));
    public static final DeferredItem<BlockItem> DUNGEON_EXIT_ITEM =
            ITEMS.register("dungeon_exit", () -> new BlockItem(DUNGEON_EXIT.get(), new Item.Properties()));

    /**
     * The spawner uses strength 5.0 where the other four blocks use 3.0, so it takes longer to
     * break.
     */
    public static final DeferredBlock<DungeonSpawnerBlock> DUNGEON_SPAWNER = BLOCKS.register("dungeon_spawner",
            () -> new DungeonSpawnerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(5.0f).lightLevel(s -> 3).noOcclusion()));
    public static final DeferredItem<BlockItem> DUNGEON_SPAWNER_ITEM =
            ITEMS.register("dungeon_spawner", () -> new BlockItem(DUNGEON_SPAWNER.get(), new Item.Properties()));

    // --- Block entities ---
    public static final Supplier<BlockEntityType<DungeonCoreBlockEntity>> DUNGEON_CORE_BE =
            BLOCK_ENTITIES.register("dungeon_core", () -> BlockEntityType.Builder
                    .of(DungeonCoreBlockEntity::new, DUNGEON_CORE.get()).build(null));
    /**
     * Each block entity type is bound to exactly one valid block, and build(null) passes no
     * data-fixer type.
     */
    public static final Supplier<BlockEntityType<DungeonEntranceBlockEntity>> DUNGEON_ENTRANCE_BE =
            BLOCK_ENTITIES.register("dungeon_entrance", () -> BlockEntityType.Builder
                    .of(DungeonEntranceBlockEntity::new, DUNGEON_ENTRANCE.get()).build(null));
    public static final Supplier<BlockEntityType<RewardChestBlockEntity>> REWARD_CHEST_BE =
            BLOCK_ENTITIES.register("reward_chest", () -> BlockEntityType.Builder
                    .of(RewardChestBlockEntity::new, REWARD_CHEST.get()).build(null));
    public static final Supplier<BlockEntityType<DungeonSpawnerBlockEntity>> DUNGEON_SPAWNER_BE =
            BLOCK_ENTITIES.register("dungeon_spawner", () -> BlockEntityType.Builder
                    .of(DungeonSpawnerBlockEntity::new, DUNGEON_SPAWNER.get()).build(null));

    // --- Menus ---
    public static final Supplier<MenuType<DungeonCoreMenu>> DUNGEON_CORE_MENU =
            MENUS.register("dungeon_core",
                    () -> IMenuTypeExtension.create(DungeonCoreMenu::new));
    /**
     * The menu id "reward_chest" matches the block id, which causes no clash because menus live in
     * a separate registry; the spawner menu below is likewise registered as "dungeon_spawner".
     */
    public static final Supplier<MenuType<RewardChestConfigMenu>> REWARD_CHEST_MENU =
            MENUS.register("reward_chest",
                    () -> IMenuTypeExtension.create(RewardChestConfigMenu::new));
    /**
     * IMenuTypeExtension.create takes a factory that also receives a network buffer, so the client
     * builds these menus from extra data the server writes when opening them.
     */
    public static final Supplier<MenuType<RewardLootMenu>> REWARD_LOOT_MENU =
            MENUS.register("reward_loot",
                    () -> IMenuTypeExtension.create(RewardLootMenu::new));
    public static final Supplier<MenuType<SpawnerConfigMenu>> SPAWNER_MENU =
            MENUS.register("dungeon_spawner",
                    () -> IMenuTypeExtension.create(SpawnerConfigMenu::new));
    public static final Supplier<MenuType<ObjectiveEditMenu>> OBJECTIVE_MENU =
            MENUS.register("objective_edit",
                    () -> IMenuTypeExtension.create(ObjectiveEditMenu::new));
    public static final Supplier<MenuType<DungeonConfigMenu>> DUNGEON_CONFIG_MENU =
            MENUS.register("dungeon_config",
                    () -> IMenuTypeExtension.create(DungeonConfigMenu::new));

    // --- Onglet créatif ---
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_TABS.register("dungeonmod",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.dungeonmod"))
                    .icon(() -> new ItemStack(DUNGEON_CORE_ITEM.get()))
                    .displayItems((params, output) -> {
                        // The order of these accept calls is the order in which the items appear
                        // in the creative tab.
                        output.accept(DUNGEON_CORE_ITEM.get());
                        output.accept(DUNGEON_WAND.get());
                        output.accept(DUNGEON_ENTRANCE_ITEM.get());
                        output.accept(DUNGEON_EXIT_ITEM.get());
                        output.accept(DUNGEON_SPAWNER_ITEM.get());
                        output.accept(REWARD_CHEST_ITEM.get());
                    })
                    .build());

    /**
     * Every register must be attached to the mod event bus before registration events fire; if one
     * line were dropped, its entries would never be registered and get() on their holders could
     * not resolve.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        CREATIVE_TABS.register(bus);
    }
}
