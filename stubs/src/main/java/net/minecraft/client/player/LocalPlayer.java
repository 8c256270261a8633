// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (dungeonmod's test host; not the real game).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** The client's player: permissions and game mode are the bound server player's. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final List<String> displayedMessages = new ArrayList<>();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    /** Closes the server menu, then the client side. */
    @Override
    public void closeContainer() {
        minecraft.serverPlayer().closeContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    /**
     * Only records the text and ignores actionBar, whereas the game shows the message on screen.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) { displayedMessages.add(message.getString()); }

    /** Host: getString() of each message shown on this client (chat or action bar). */
    public List<String> displayedMessages() { return displayedMessages; }

    @Override
    public boolean hasPermissions(int level) { return minecraft.serverPlayer().hasPermissions(level); }

    @Override
    public boolean isSpectator() { return minecraft.serverPlayer().isSpectator(); }

    @Override
    public boolean isCreative() { return minecraft.serverPlayer().isCreative(); }
}
