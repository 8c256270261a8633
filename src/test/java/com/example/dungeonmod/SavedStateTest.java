/*
 * Checks that saving and loading restore dungeon data, the chest preset library and each mod block
 * entity unchanged. Each part is set away from its defaults, written to NBT, read back into a
 * fresh object, and compared either by its whole saved form or field by field. No client is
 * started, and the registry lookup r is taken from the server before reload() is first used.
 */
package com.example.dungeonmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.blockentity.*;
import com.example.dungeonmod.data.ChestPresetData;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.registry.ModRegistries;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Ce que sauvent les données et les block entities se recharge à l'identique. */
class SavedStateTest {
    /**
     * Registry lookup passed to every save and load; it is set at the start of the test, so
     * reload() cannot run before that.
     */
    static HolderLookup.Provider r;

    /** Sauve le block entity et le recharge dans un neuf. */
    static <T extends BlockEntity> T reload(BlockEntity be, BiFunction<BlockPos, BlockState, T> make) {
        // The new instance is built at the same position and state and starts from its defaults,
        // so any value it ends up with came from the saved tag.
        T fresh = make.apply(be.getBlockPos(), be.getBlockState());
        fresh.loadWithComponents(be.saveWithFullMetadata(r), r);
        return fresh;
    }

    @Test
    void savedStateLoadsBackTheSame() throws Exception {
        TestHost h = new TestHost(false);
        r = h.server.registryAccess();
        var lvl = h.server.overworld();
        Dungeon d = h.dungeon();
        var id = d.id();
        var p = h.admin.getUUID();

        // Donjon : chaque champ hors de sa valeur par défaut.
        d.setDescription("Crypte");
        d.setEntrance(new BlockPos(1, 61, 1));
        d.addRewardChest(new BlockPos(2, 61, 2));
        d.addSpawner(new BlockPos(3, 61, 3));
        d.setReservedBy(p);
        d.addParticipant(p);
        // The distinct numbers 5 to 12 make each tick field and override recognisable in the saved
        // form.
        d.setRunStartTick(5); d.setLastSeenTick(6); d.setLastResetTick(7); d.setResetCooldownHours(8);
        d.setRelockOnResetOverride(1); d.setMaxRunSecondsOverride(9); d.setIdleTimeoutSecondsOverride(10);
        d.setCooldownStartedTick(11); d.setMaxGroupSizeOverride(2); d.setInstanced(false); d.setCooldownRemainingTicks(12);
        Objective o = d.addObjective("boss", "Roi");
        o.setType(Objective.Type.KILL_COUNT); o.setTarget("minecraft:zombie"); o.setCount(4); o.setProgress(2); o.setDone(true);
        // The whole DungeonData is saved to a tag and loaded into a new instance, where the
        // dungeon is found again by its id.
        Dungeon back = DungeonData.load(DungeonData.get(h.server).save(new CompoundTag(), r), r).byId(id);
        // Comparing the two saved forms covers every field that save() writes; the next assertion
        // spot-checks a few of them through their getters.
        assertEquals(d.save(), back.save());
        assertEquals("Crypte false 2 [" + p + "]", back.description() + " " + back.instanced() + " "
                + back.objectiveById("boss").progress() + " " + back.participants());

        // Noyau et entrée : leur lien.
        BlockPos e = new BlockPos(6, 60, 6);
        h.place(ModRegistries.DUNGEON_ENTRANCE.get(), e);
        ((DungeonEntranceBlockEntity) lvl.getBlockEntity(e)).setDungeonId(id);
        // The core at (10,60,0) was linked by dungeon(), and the entrance was linked by hand just
        // above.
        assertEquals(id, reload(lvl.getBlockEntity(new BlockPos(10, 60, 0)), DungeonCoreBlockEntity::new).getDungeonId());
        assertEquals(id, reload(lvl.getBlockEntity(e), DungeonEntranceBlockEntity::new).getDungeonId());

        // Coffre : configuration, lien et butin déjà tiré (un objet pris reste pris).
        BlockPos cp = new BlockPos(2, 61, 2);
        h.place(ModRegistries.REWARD_CHEST.get(), cp);
        RewardChestBlockEntity c = (RewardChestBlockEntity) lvl.getBlockEntity(cp);
        c.template().set(0, new ItemStack(Items.DIAMOND, 3));
        c.setDropChance(1, 37.5); c.setAuraType(2); c.setLockedByObjective(false);
        c.setObjectiveId("boss,principal"); c.setDungeonId(id);
        // The roll for p is made before saving and its first stack is cut to 1, so the reloaded
        // chest must hand back that edited stack instead of rolling again.
        c.getOrRollLoot(p, lvl.random).get(0).setCount(1);
        RewardChestBlockEntity c2 = reload(c, RewardChestBlockEntity::new);
        assertEquals(c.snapshotConfig(r), c2.snapshotConfig(r));
        assertEquals("2 false 37.5", c2.getAuraType() + " " + c2.isLockedByObjective() + " " + c2.getDropChance(1));
        assertEquals(id, c2.getDungeonId());
        assertTrue(c2.hasRolled(p));
        // A count of 1 instead of the template's 3 diamonds shows the stored loot was kept and not
        // rolled anew.
        assertEquals("1 " + Items.DIAMOND, c2.getOrRollLoot(p, lvl.random).get(0).toString());

        // Preset de coffre : la bibliothèque se recharge, noms en minuscules.
        ChestPresetData presets = ChestPresetData.get(h.server);
        // Stored as Boss, listed as boss and found again with BOSS, so lookups ignore case.
        presets.put("Boss", c.snapshotConfig(r));
        ChestPresetData pb = ChestPresetData.load(presets.save(new CompoundTag(), r), r);
        assertEquals(List.of("boss"), pb.names());
        assertEquals(c.snapshotConfig(r), pb.get("BOSS"));

        // Spawner : réglages, lien et vagues en cours.
        BlockPos sp = new BlockPos(3, 61, 3);
        h.place(ModRegistries.DUNGEON_SPAWNER.get(), sp);
        DungeonSpawnerBlockEntity s = (DungeonSpawnerBlockEntity) lvl.getBlockEntity(sp);
        // zombie is already in the mob list before skeleton is added, as the reloaded list shows.
        s.addMob("minecraft:skeleton"); s.setMobsPerWave(7); s.setWaveCount(2); s.setWaveIntervalTicks(100);
        s.setSpawnRange(6.5); s.setDungeonId(id); s.startWaves();
        // One tick after startWaves runs the first wave, so the reloaded spawner must still be
        // active with 1 wave done.
        h.server.tick();
        DungeonSpawnerBlockEntity s2 = reload(s, DungeonSpawnerBlockEntity::new);
        assertEquals(List.of("minecraft:zombie", "minecraft:skeleton"), s2.mobs());
        assertEquals("7 2 100 6.5 true 1", s2.mobsPerWave() + " " + s2.waveCount() + " " + s2.waveIntervalTicks() + " "
                + s2.spawnRange() + " " + s2.isActive() + " " + s2.wavesDone());
        assertEquals(id, s2.getDungeonId());
    }
}
