package com.example.dungeonmod.instance;

import net.minecraft.core.BlockPos;

/**
 * Attribution des origines de grille dans la dimension d'instances.
 * Les slots sont espacés de {@link #SPACING} en X et Z pour éviter tout chevauchement.
 */
public final class InstanceGrid {
    private InstanceGrid() {}

    public static final int SPACING = 1024;
    public static final int ROW_LENGTH = 64;
    public static final int BASE_Y = 64;

    /** Origine (coin min) du slot {@code slot} dans la dimension d'instances. */
    public static BlockPos originForSlot(int slot) {
        int gx = slot % ROW_LENGTH;
        int gz = slot / ROW_LENGTH;
        return new BlockPos(gx * SPACING, BASE_Y, gz * SPACING);
    }
}
