package com.example.dungeonmod.client.render;

import com.example.dungeonmod.blockentity.RewardChestBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;

/** Rendu du coffre de récompense : un coffre vanilla au couvercle toujours fermé. */
public class RewardChestRenderer extends ChestRenderer<RewardChestBlockEntity> {

    /**
     * All drawing comes from ChestRenderer; nothing chest-specific is added here.
     */
    public RewardChestRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }
}
