// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (dungeonmod's test host; not the real game).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }
}
