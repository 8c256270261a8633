package com.example.dungeonmod.instance;

import com.example.dungeonmod.DungeonMod;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Copie de blocs étalée sur les ticks serveur, avec un budget de blocs par tick.
 */
public final class InstanceCopyService {
    private InstanceCopyService() {}

    /**
     * Default budget of 4096 blocks per tick. The setter never lets it fall below 256.
     */
    private static volatile int blocksPerTick = 4096;
    /**
     * Jobs run strictly in order. Only the head job is stepped, and it is removed once it
     * finishes.
     */
    private static final Deque<CopyJob> JOBS = new ArrayDeque<>();

    public static void setBlocksPerTick(int n) {
        // Values below 256 are raised to 256. For example, 100 becomes 256 and 10000 is kept.
        blocksPerTick = Math.max(256, n);
    }

    public static int queueSize() {
        return JOBS.size();
    }

    /** Ajoute un travail en fin de file (à exécuter après les jobs précédents). */
    public static void enqueue(CopyJob job) {
        JOBS.addLast(job);
    }

    /**
     * The budget is shared by all jobs in one tick. If the head job finishes after 1000 blocks of
     * a 4096 budget, the next job starts in the same tick with 3096.
     */
    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty()) return;
        int budget = blocksPerTick;
        while (budget > 0 && !JOBS.isEmpty()) {
            CopyJob job = JOBS.peekFirst();
            int spent = step(job, budget);
            budget -= spent;
            if (job.isDone()) {
                JOBS.pollFirst();
                if (job.onComplete != null) {
                    // The job is already dequeued, so a failing callback is logged once and never
                    // re-run. Later jobs keep going.
                    try {
                        job.onComplete.run();
                    } catch (Exception e) {
                        DungeonMod.LOGGER.error("[DungeonMod] Échec de la suite d'une copie d'instance", e);
                    }
                }
            }
        }
    }

    /**
     * Copies at most budget blocks from the job's cursor and returns how many. Every position
     * costs one, whether it is air or a block entity.
     */
    private static int step(CopyJob job, int budget) {
        ServerLevel src = job.srcLevel;
        ServerLevel dst = job.dstLevel;
        HolderLookup.Provider srcReg = src.registryAccess();
        HolderLookup.Provider dstReg = dst.registryAccess();
        BlockPos.MutableBlockPos srcPos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos dstPos = new BlockPos.MutableBlockPos();

        int copied = 0;
        while (copied < budget && !job.isDone()) {
            int rx = job.relX();
            int ry = job.relY();
            int rz = job.relZ();

            srcPos.set(
                    job.srcMin.getX() + rx,
                    job.srcMin.getY() + ry,
                    job.srcMin.getZ() + rz);
            dstPos.set(
                    job.dstMin.getX() + rx,
                    job.dstMin.getY() + ry,
                    job.dstMin.getZ() + rz);

            // The state is placed before the tag is copied, so the destination block entity exists
            // to receive the data.
            BlockState state = src.getBlockState(srcPos);
            // Flag 2 = notify clients without triggering neighbor updates (plus doux).
            dst.setBlock(dstPos, state, 2);

            BlockEntity srcBe = src.getBlockEntity(srcPos);
            if (srcBe != null) {
                CompoundTag tag = srcBe.saveWithFullMetadata(srcReg);
                BlockEntity dstBe = dst.getBlockEntity(dstPos);
                // If the copied state creates no block entity at the destination, the source data
                // is dropped.
                if (dstBe != null) {
                    dstBe.loadWithComponents(tag, dstReg);
                    dstBe.setChanged();
                }
            }

            copied++;
            job.advance();
        }
        return copied;
    }

    /** Efface une boîte cible en la remplissant d'air (immédiatement, sans passer par la file). */
    public static void clearBox(ServerLevel dst, BlockPos min, BlockPos max) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int z = min.getZ(); z <= max.getZ(); z++) {
                for (int y = min.getY(); y <= max.getY(); y++) {
                    p.set(x, y, z);
                    dst.setBlock(p, air, 2);
                }
            }
        }
    }

    /**
     * Dropped jobs never run onComplete. Blocks that were already copied stay in place.
     */
    public static void cancelAll() {
        JOBS.clear();
    }
}
