// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
