/*
 * Registers the mod's network payloads and their handlers when NeoForge fires
 * RegisterPayloadHandlersEvent. One payload goes from server to client and feeds the live core
 * HUD. All the others go from client to server. Each server handler defers its work to the main
 * thread through enqueueWork and checks that the sender is a ServerPlayer. Most handlers also
 * require permission level 2. They then locate a reward chest, spawner or dungeon core by block
 * position, change its configuration and answer with a chat message. Changes to Dungeon objects go
 * through resolveDungeon and end with DungeonData.markDirty so the edits are saved.
 */
package com.example.dungeonmod.network;

import com.example.dungeonmod.blockentity.DungeonCoreBlockEntity;
import com.example.dungeonmod.blockentity.DungeonSpawnerBlockEntity;
import com.example.dungeonmod.blockentity.RewardChestBlockEntity;
import com.example.dungeonmod.client.LiveInfoClient;
import com.example.dungeonmod.data.ChestPresetData;
import com.example.dungeonmod.data.DungeonData;
import com.example.dungeonmod.instance.ActiveInstanceManager;
import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;
import com.example.dungeonmod.service.DungeonService;
import com.example.dungeonmod.service.PartyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/** Enregistrement des packets réseau du mod (payloads + handlers). */
@EventBusSubscriber(modid = "dungeonmod")
public final class DungeonNetwork {

    /**
     * The class only holds static members, so it is never instantiated.
     */
    private DungeonNetwork() {}

    /**
     * EventBusSubscriber wires this static method to the registration event, which pairs each
     * payload Type with its codec and handler.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under this version string, and peers that register a
        // different version do not match.
        PayloadRegistrar registrar = event.registrar("1");

        // Serveur -> client : informations live du cœur
        registrar.playToClient(CoreInfoSyncPayload.TYPE, CoreInfoSyncPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> LiveInfoClient.accept(payload)));

        // Client -> serveur : taux de drop d'un slot du coffre (admin)
        registrar.playToServer(SetDropChancePayload.TYPE, SetDropChancePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // Non-player senders and players below permission level 2 are dropped
                    // silently. Running inside enqueueWork keeps the block entity access on the
                    // server thread.
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    // If the position does not hold a reward chest, nothing is changed and no
                    // reply is sent. The same pattern appears in every chest and spawner handler.
                    if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                        be.setDropChance(payload.slot(), payload.chance());
                        // The reply echoes the received values, so slot 3 with chance 25 prints
                        // "Slot 3 : 25%".
                        player.sendSystemMessage(Component.literal(
                                "§a[Donjon] Slot " + payload.slot() + " : " + payload.chance() + "%"));
                    }
                }));

        // Client -> serveur : verrouillage objectif du coffre (admin)
        registrar.playToServer(ToggleChestLockPayload.TYPE, ToggleChestLockPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                        // The boolean is stored as sent, and the reply text is picked from that
                        // same value.
                        be.setLockedByObjective(payload.locked());
                        player.sendSystemMessage(Component.literal(
                                payload.locked() ? "§a[Donjon] Coffre VERROUILLÉ par l'objectif." : "§a[Donjon] Coffre LIBRE (non lié à l'objectif)."));
                    }
                }));

        // Client -> serveur : objectif/groupe d'objectifs lié(s) au coffre (admin)
        registrar.playToServer(SetChestObjectivePayload.TYPE, SetChestObjectivePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                        be.setObjectiveId(payload.objectiveId());
                        // An id that is empty or only whitespace is reported as "any objective".
                        // The id itself is stored exactly as received, without trimming.
                        player.sendSystemMessage(Component.literal(payload.objectiveId().isBlank()
                                ? "§a[Donjon] Coffre : aucun objectif spécifique (n'importe lequel)."
                                : "§a[Donjon] Coffre lié à l'objectif/aux objectifs « " + payload.objectiveId() + " »."));
                    }
                }));

        // Client -> serveur : type d'aura du coffre (0=aucune,1=argentée,2=dorée) (admin)
        registrar.playToServer(SetChestAuraPayload.TYPE, SetChestAuraPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                        be.setAuraType(payload.aura());
                        // Only codes 1 and 2 get a name. Any other value, including 0, is reported
                        // as "none", while setAuraType still receives the raw number.
                        String name = switch (payload.aura()) {
                            case 1 -> "§7argentée (normal)";
                            case 2 -> "§6dorée (boss)";
                            default -> "§8aucune";
                        };
                        player.sendSystemMessage(Component.literal("§a[Donjon] Aura du coffre : " + name + "§r."));
                    }
                }));

        // Client -> serveur : préréglages de coffre (admin)
        registrar.playToServer(ChestPresetPayload.TYPE, ChestPresetPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    // The preset store is server-wide and not tied to the chest's level, so
                    // presets can be shared between chests.
                    MinecraftServer server = player.getServer();
                    ChestPresetData store = ChestPresetData.get(server);
                    // The registry access is passed into snapshotConfig and applyConfig, which
                    // serialize and deserialize chest data with it.
                    RegistryAccess registries = player.level().registryAccess();
                    // Trimming makes " boss " and "boss" refer to the same preset for all three
                    // actions.
                    String name = payload.presetName().trim();
                    switch (payload.action()) {
                        case ChestPresetPayload.SAVE -> {
                            // Only SAVE rejects an empty name. LOAD and DELETE simply perform a
                            // lookup with it.
                            if (name.isEmpty()) { player.sendSystemMessage(Component.literal("§cNom de preset vide.")); return; }
                            if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                                // The snapshot captures the chest's current configuration at the
                                // moment of saving.
                                store.put(name, be.snapshotConfig(registries));
                                player.sendSystemMessage(Component.literal(
                                        "§a[Donjon] Coffre sauvegardé sous « " + name + " »."));
                            }
                        }
                        case ChestPresetPayload.LOAD -> {
                            CompoundTag snap = store.get(name);
                            // A missing preset is reported before the block entity is looked up,
                            // so a bad name gets feedback even when the position holds no chest.
                            if (snap == null) { player.sendSystemMessage(Component.literal("§cPreset introuvable : " + name)); return; }
                            if (player.level().getBlockEntity(payload.pos()) instanceof RewardChestBlockEntity be) {
                                // The chest receives a deep copy, so whatever applyConfig does
                                // with its tag leaves the stored preset unchanged.
                                be.applyConfig(snap.copy(), registries);
                                player.sendSystemMessage(Component.literal(
                                        "§a[Donjon] Preset « " + name + " » appliqué au coffre."));
                            }
                        }
                        case ChestPresetPayload.DELETE -> {
                            // Deleting needs no chest, so the position in the payload is ignored
                            // here, and the reply depends on whether anything was removed.
                            boolean removed = store.delete(name);
                            player.sendSystemMessage(Component.literal(
                                    removed ? "§a[Donjon] Preset supprimé : " + name : "§cPreset introuvable : " + name));
                        }
                        // Unknown action codes do nothing and send no reply.
                        default -> {}
                    }
                }));

        // Client -> serveur : invitation de groupe
        registrar.playToServer(PartyInvitePayload.TYPE, PartyInvitePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // Invites carry no permission check, so any player may send one.
                    if (!(ctx.player() instanceof ServerPlayer player)) return;
                    var server = player.getServer();
                    // Only players who are currently online can be found by name.
                    ServerPlayer target = server.getPlayerList().getPlayerByName(payload.targetName());
                    if (target == null) {
                        player.sendSystemMessage(Component.literal(
                                "§c[Groupe] Joueur introuvable : " + payload.targetName()));
                        return;
                    }
                    // Comparing UUIDs catches a self-invite before PartyManager sees it.
                    if (target.getUUID().equals(player.getUUID())) {
                        player.sendSystemMessage(Component.literal(
                                "§c[Groupe] Vous ne pouvez pas vous inviter."));
                        return;
                    }
                    // PartyManager.invite returns the text the sender should see, whether the
                    // invite succeeded or not.
                    player.sendSystemMessage(Component.literal(
                            PartyManager.invite(player, target)));
                }));

        // Client -> serveur : réinitialiser le run (instance) d'un joueur cible (admin)
        registrar.playToServer(ResetPlayerRunPayload.TYPE, ResetPlayerRunPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    var server = player.getServer();
                    // The target must be online even though the reset itself only uses the UUID.
                    ServerPlayer target = server.getPlayerList().getPlayerByName(payload.targetName());
                    if (target == null) {
                        player.sendSystemMessage(Component.literal(
                                "§c[Donjon] Joueur introuvable : " + payload.targetName()));
                        return;
                    }
                    // False means the target had no active instance, and that case is shown as a
                    // yellow notice rather than an error.
                    boolean ok = ActiveInstanceManager.resetPlayerInstance(server, target.getUUID());
                    player.sendSystemMessage(Component.literal(ok
                            ? "§a[Donjon] Run de " + payload.targetName() + " réinitialisé."
                            : "§e[Donjon] " + payload.targetName() + " n'a aucune instance active."));
                }));

        // Client -> serveur : vote d'exclusion (0=lancer, 1=oui, 2=non)
        registrar.playToServer(PartyKickPayload.TYPE, PartyKickPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player)) return;
                    // Each branch gets its reply text from PartyManager. The YES and NO votes do
                    // not use the target name or the reason from the payload.
                    String msg = switch (payload.action()) {
                        case PartyKickPayload.START -> PartyManager.startKickVote(player, payload.targetName(), payload.reason());
                        case PartyKickPayload.YES -> PartyManager.castKickVote(player, true);
                        case PartyKickPayload.NO -> PartyManager.castKickVote(player, false);
                        default -> "§cAction inconnue.";
                    };
                    player.sendSystemMessage(Component.literal(msg));
                }));

        // Client -> serveur : configuration d'un spawner de vagues
        registrar.playToServer(SetSpawnerConfigPayload.TYPE, SetSpawnerConfigPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    // The four settings are applied one after another with the values as received.
                    // The single confirmation is sent only after all four are set.
                    if (player.level().getBlockEntity(payload.pos()) instanceof DungeonSpawnerBlockEntity be) {
                        be.setMobsPerWave(payload.mobsPerWave());
                        be.setWaveCount(payload.waveCount());
                        be.setWaveIntervalTicks(payload.waveIntervalTicks());
                        be.setSpawnRange(payload.spawnRange());
                        player.sendSystemMessage(Component.literal(
                                "§a[Donjon] Config du spawner mise à jour."));
                    }
                }));

        // Client -> serveur : ajout/retrait d'un mob du spawner (liste multi-mobs)
        registrar.playToServer(SpawnerMobPayload.TYPE, SpawnerMobPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    if (player.level().getBlockEntity(payload.pos()) instanceof DungeonSpawnerBlockEntity be) {
                        if (payload.add()) {
                            // Only additions are checked against isValidMob. An unknown id stops
                            // the handler before the mob list changes.
                            if (!DungeonSpawnerBlockEntity.isValidMob(payload.mobId())) {
                                player.sendSystemMessage(Component.literal(
                                        "§c[Donjon] Entité inconnue : « " + payload.mobId() + " »."));
                                return;
                            }
                            be.addMob(payload.mobId());
                            player.sendSystemMessage(Component.literal(
                                    "§a[Donjon] Mob ajouté : " + payload.mobId()));
                        } else {
                            // Removal is not validated, and the confirmation is sent whether or
                            // not the id was in the list.
                            be.removeMob(payload.mobId());
                            player.sendSystemMessage(Component.literal(
                                    "§a[Donjon] Mob retiré : " + payload.mobId()));
                        }
                    }
                }));

        // Client -> serveur : infos (nom/description) du donjon (admin)
        registrar.playToServer(EditDungeonInfoPayload.TYPE, EditDungeonInfoPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    // A null result covers both cases: no core block entity at the position, or a
                    // core with no dungeon id.
                    var dungeon = resolveDungeon(player, payload.corePos());
                    if (dungeon == null) { player.sendSystemMessage(Component.literal("§c[Donjon] Aucun donjon lié à ce noyau.")); return; }
                    // A blank name keeps the current one, while the description is stored
                    // untrimmed. A blank description therefore replaces the old text.
                    if (!payload.name().isBlank()) dungeon.setName(payload.name().trim());
                    dungeon.setDescription(payload.desc());
                    // Dungeons are edited in place, so the data must be marked dirty for the
                    // change to be saved.
                    DungeonData.get(player.getServer()).markDirty();
                    player.sendSystemMessage(Component.literal("§a[Donjon] Informations mises à jour."));
                }));

        // Client -> serveur : ajout/modif/suppression d'un objectif du donjon (admin)
        registrar.playToServer(EditObjectivePayload.TYPE, EditObjectivePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    var dungeon = resolveDungeon(player, payload.corePos());
                    if (dungeon == null) { player.sendSystemMessage(Component.literal("§c[Donjon] Aucun donjon lié à ce noyau.")); return; }
                    Objective.Type type;
                    // The type string must match a constant name exactly. Anything else falls back
                    // to KILL_BOSS instead of rejecting the packet.
                    try { type = Objective.Type.valueOf(payload.objType()); }
                    catch (IllegalArgumentException e) { type = Objective.Type.KILL_BOSS; }
                    switch (payload.action()) {
                        case EditObjectivePayload.ADD -> {
                            // The objective is created with its id and description first, then its
                            // type, target and count are set on the returned instance.
                            var obj = dungeon.addObjective(payload.id(), payload.desc());
                            obj.setType(type); obj.setTarget(payload.target()); obj.setCount(payload.count());
                            player.sendSystemMessage(Component.literal("§a[Donjon] Objectif ajouté : " + obj.id()));
                        }
                        case EditObjectivePayload.UPDATE -> {
                            // Objectives are found by id, and UPDATE cannot rename them.
                            var obj = dungeon.objectiveById(payload.id());
                            if (obj == null) { player.sendSystemMessage(Component.literal("§c[Donjon] Objectif introuvable.")); return; }
                            obj.setDescription(payload.desc()); obj.setType(type); obj.setTarget(payload.target()); obj.setCount(payload.count());
                            player.sendSystemMessage(Component.literal("§a[Donjon] Objectif modifié : " + obj.id()));
                        }
                        case EditObjectivePayload.DELETE -> {
                            boolean removed = dungeon.removeObjective(payload.id());
                            player.sendSystemMessage(Component.literal(
                                    removed ? "§a[Donjon] Objectif supprimé : " + payload.id() : "§c[Donjon] Objectif introuvable."));
                        }
                        // An unknown action returns here, before the save flag is set and before
                        // the editor is reopened.
                        default -> { return; }
                    }
                    // This runs after ADD, after a successful UPDATE and after any DELETE,
                    // including one that removed nothing.
                    DungeonData.get(player.getServer()).markDirty();
                    // Reopening the editor sends the player a screen that reflects the edited
                    // objective list.
                    DungeonService.openObjectiveEditor(player, payload.corePos());   // réouvre l'éditeur à jour
                }));

        // Client -> serveur : configuration du donjon (admin)
        registrar.playToServer(SetDungeonConfigPayload.TYPE, SetDungeonConfigPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
                    var dungeon = resolveDungeon(player, payload.corePos());
                    if (dungeon == null) { player.sendSystemMessage(Component.literal("§c[Donjon] Aucun donjon lié à ce noyau.")); return; }
                    // Values below -1 are clamped to -1, so a request of -5 is stored as -1.
                    dungeon.setResetCooldownHours(Math.max(-1, payload.cooldownHours()));
                    int relock = payload.relock();
                    // The relock value is reduced to three states: any negative becomes -1, 0
                    // stays 0, and any positive becomes 1. For example, 7 becomes 1 and -3 becomes
                    // -1.
                    dungeon.setRelockOnResetOverride(relock < 0 ? -1 : (relock == 0 ? 0 : 1));
                    // The run-time and group-size overrides use the same floor of -1 as the
                    // cooldown.
                    dungeon.setMaxRunSecondsOverride(Math.max(-1, payload.maxRunSeconds()));
                    dungeon.setMaxGroupSizeOverride(Math.max(-1, payload.maxGroupSize()));
                    // The instanced flag is stored as sent. This is the only setting in this
                    // handler that is not normalized.
                    dungeon.setInstanced(payload.instanced());
                    DungeonData.get(player.getServer()).markDirty();
                    player.sendSystemMessage(Component.literal("§a[Donjon] Configuration du donjon enregistrée."));
                    // The config screen is reopened after saving, so the client sees the values as
                    // they were clamped.
                    DungeonService.openDungeonConfig(player, payload.corePos());
                }));
    }

    /** Donjon lié au cœur (ou null). */
    private static @Nullable Dungeon resolveDungeon(ServerPlayer player, BlockPos corePos) {
        // Both conditions must hold: the block at corePos is a dungeon core, and that core has a
        // dungeon id.
        if (player.level().getBlockEntity(corePos) instanceof DungeonCoreBlockEntity core
                && core.getDungeonId() != null) {
            // The byId result is returned as it is, which is why every caller still checks for
            // null.
            return DungeonData.get(player.getServer()).byId(core.getDungeonId());
        }
        return null;
    }
}
