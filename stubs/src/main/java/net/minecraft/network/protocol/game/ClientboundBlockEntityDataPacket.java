// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket (dungeonmod's test host; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Never sent here: the host's client reads the server's block entities directly. */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    /**
     * be is ignored; Minecraft's create stores its update tag.
     */
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket();
    }
}
