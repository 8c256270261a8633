package com.example.dungeonmod.instance;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Dimension unique hébergeant les instances de donjon.
 * Les instances y sont séparées par une grille XZ (voir {@link InstanceGrid}).
 */
public final class InstanceDimension {
    private InstanceDimension() {}

    /**
     * LEVEL_KEY is built from this id, so both must match the dimension's registration.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("dungeonmod", "instances");
    public static final ResourceKey<Level> LEVEL_KEY = ResourceKey.create(Registries.DIMENSION, ID);

    /**
     * Null when the server has no level under LEVEL_KEY. Callers must check for it.
     */
    @Nullable
    public static ServerLevel level(MinecraftServer server) {
        return server.getLevel(LEVEL_KEY);
    }
}
