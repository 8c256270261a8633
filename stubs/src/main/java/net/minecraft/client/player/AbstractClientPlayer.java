// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (dungeonmod's test host; not the real game).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
}
