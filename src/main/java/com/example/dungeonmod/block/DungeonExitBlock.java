/*
 * Plain block, with no block entity, that sends a server-side player to a dungeon's core when
 * right-clicked. Inside the instance dimension it first looks for the active instance containing
 * the block. If one is found, it uses that instance's template dungeon, falls back to the
 * overworld spawn, and restores the player's game mode. Otherwise it finds the dungeon zone
 * containing the block and teleports to that dungeon's core. In both cases a message reports
 * whether the objectives are done.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstance;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.instance.AdventureModeService;
import com.example.dungeonmod.instance.InstanceDimension;
import com.example.dungeonmod.region.Dungeon;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloc de sortie de donjon. Clic droit = se téléporter,
 * selon le contexte :
 *   - dans une zone de donjon → vers son Noyau ;
 *   - dans une instance → vers le Noyau du modèle (sinon au spawn du monde).
 */
public class DungeonExitBlock extends Block {

    public static final MapCodec<DungeonExitBlock> CODEC = simpleCodec(DungeonExitBlock::new);

    public DungeonExitBlock(Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Only a ServerPlayer with a server can continue, since teleporting and DungeonData both
        // need the MinecraftServer.
        if (!(player instanceof ServerPlayer sp) || sp.getServer() == null) return InteractionResult.CONSUME;

        MinecraftServer server = sp.getServer();
        DungeonData data = DungeonData.get(server);

        // Dans une instance → vers le Noyau du modèle.
        if (level.dimension().equals(InstanceDimension.LEVEL_KEY) && level instanceof ServerLevel sl) {
            ActiveInstance ai = ActiveInstanceManager.instanceAt(sl, pos);
            if (ai != null) {
                Dungeon tmpl = data.byId(ai.templateDungeonId);
                BlockPos core = (tmpl != null) ? tmpl.corePos() : null;
                // The core level comes from the template dungeon's own dimension, not from the
                // instance dimension.
                ServerLevel coreLvl = (tmpl != null) ? server.getLevel(tmpl.dimension()) : null;
                if (tmpl != null && core != null && coreLvl != null) {
                    // The target is the top centre of the core block, so a core at (5, 70, -3)
                    // lands the player at (5.5, 71.0, -2.5); yaw and pitch are kept.
                    sp.teleportTo(coreLvl, core.getX() + 0.5, core.getY() + 1.0, core.getZ() + 0.5,
                            sp.getYRot(), sp.getXRot());
                } else {
                    // Used when the template is gone, has no core, or its dimension is not loaded.
                    ServerLevel ow = server.overworld();
                    BlockPos s = ow.getSharedSpawnPos();
                    sp.teleportTo(ow, s.getX() + 0.5, s.getY() + 1.0, s.getZ() + 0.5, sp.getYRot(), sp.getXRot());
                }
                // Restaure le mode de jeu du joueur.
                AdventureModeService.restoreNow(sp);
                sp.sendSystemMessage(Component.literal("§a[Donjon] Vous quittez votre instance de « "
                        + (tmpl != null ? tmpl.name() : "?") + " »."
                        + (ai.allObjectivesDone() ? " §7(objectifs accomplis ✔)" : " §7(non terminé)")));
                return InteractionResult.CONSUME;
            }
        }

        // In the zone branch, each failure (no zone, no core, missing dimension) only sends a
        // message, without teleporting or changing game mode.
        Dungeon d = data.at(level.dimension(), pos);
        if (d == null) {
            sp.sendSystemMessage(Component.literal("§e[Donjon] Cette sortie n'est dans aucune zone de donjon."));
            return InteractionResult.CONSUME;
        }
        BlockPos target = d.corePos();
        if (target == null) {
            sp.sendSystemMessage(Component.literal("§c[Donjon] Aucun Noyau lié à ce donjon (impossible de sortir ici)."));
            return InteractionResult.CONSUME;
        }
        ServerLevel coreLevel = server.getLevel(d.dimension());
        if (coreLevel == null) {
            sp.sendSystemMessage(Component.literal("§c[Donjon] Dimension du Noyau introuvable."));
            return InteractionResult.CONSUME;
        }

        sp.teleportTo(coreLevel, target.getX() + 0.5, target.getY() + 1.0, target.getZ() + 0.5,
                sp.getYRot(), sp.getXRot());
        sp.sendSystemMessage(Component.literal("§a[Donjon] Vous quittez « " + d.name() + " »."
                + (d.allObjectivesDone() ? " §7(objectifs accomplis ✔)" : " §7(donjon non terminé)")));
        return InteractionResult.CONSUME;
    }
}
