// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (dungeonmod's test host; not the real game).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * registryAccess is dropped; Minecraft's class keeps it for registryAccess().
     */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
