package com.example.dungeonmod.instance;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Copie d'une boîte de blocs (coins inclus) d'un monde source vers un monde cible,
 * avancée bloc par bloc par {@link InstanceCopyService} : couche par couche, du bas vers le haut.
 */
public final class CopyJob {
    public final ServerLevel srcLevel;
    public final ServerLevel dstLevel;
    public final BlockPos srcMin;
    public final BlockPos dstMin;
    public final int sizeX;
    public final int sizeZ;
    private final int sizeY;
    private long index = 0;

    /** Appelé une fois la copie terminée. */
    @Nullable public Runnable onComplete;

    public CopyJob(ServerLevel srcLevel, BlockPos srcMin, BlockPos srcMax, ServerLevel dstLevel, BlockPos dstMin) {
        this.srcLevel = srcLevel;
        this.dstLevel = dstLevel;
        this.srcMin = srcMin.immutable();
        this.dstMin = dstMin.immutable();
        // Sizes include both corners, e.g. x 0..9 → 10; srcMax must not be below srcMin on any
        // axis.
        this.sizeX = srcMax.getX() - srcMin.getX() + 1;
        this.sizeY = srcMax.getY() - srcMin.getY() + 1;
        this.sizeZ = srcMax.getZ() - srcMin.getZ() + 1;
    }

    /**
     * Long product, so large boxes do not overflow int.
     */
    public long totalBlocks() { return (long) sizeX * sizeY * sizeZ; }

    /**
     * X varies fastest, then Z, then Y. Example sizeX 4, sizeZ 3: index 13 → x 1, z 0, y 1.
     */
    public int relX() { return (int) (index % sizeX); }
    public int relZ() { return (int) (index / sizeX % sizeZ); }
    /**
     * Long multiplication keeps sizeX × sizeZ from overflowing int.
     */
    public int relY() { return (int) (index / ((long) sizeX * sizeZ)); }

    public void advance() { index++; }
    public boolean isDone() { return index >= totalBlocks(); }
}
