/*
 * Block entity that stores an optional dungeon UUID for an entrance block. The value is saved
 * under "dungeon", loaded back, and included in the update tag so the client copy matches. Changes
 * go through setDungeonId, which both marks the entity dirty and pushes an update to clients.
 */
package com.example.dungeonmod.blockentity;

import com.example.dungeonmod.registry.ModRegistries;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Entrée de donjon : retient le donjon auquel elle est liée. */
public class DungeonEntranceBlockEntity extends BlockEntity {

  @Nullable private UUID dungeonId;

  public DungeonEntranceBlockEntity(BlockPos pos, BlockState state) {
    super(ModRegistries.DUNGEON_ENTRANCE_BE.get(), pos, state);
  }

  @Nullable public UUID getDungeonId() { return dungeonId; }
  public void setDungeonId(@Nullable UUID id) { this.dungeonId = id; sync(); }

  /**
   * setChanged queues the change for saving. The sendBlockUpdated call with flag 3 is skipped on
   * clients and when the entity is not yet attached to a level.
   */
  private void sync() {
    setChanged();
    if (level != null && !level.isClientSide) {
      level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    dungeonId = tag.hasUUID("dungeon") ? tag.getUUID("dungeon") : null;
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    CompoundTag tag = super.getUpdateTag(registries);
    // Without this line clients would only see the base tag and would never learn which dungeon
    // the entrance belongs to.
    if (dungeonId != null) tag.putUUID("dungeon", dungeonId);
    return tag;
  }

  @Nullable
  @Override
  public Packet<ClientGamePacketListener> getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
