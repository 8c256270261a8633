// Stand-in for Minecraft's net.minecraft.client.Minecraft (dungeonmod's test host; not the real game).
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The one client of the JVM, bound to a server player; its screen opens at a fixed 480x360 window. */
public class Minecraft {
    public static final int WIDTH = 480, HEIGHT = 360;
    @Nullable private static Minecraft instance;

    private final ServerPlayer serverPlayer;
    private final ClientPacketListener connection;
    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    @Nullable public Screen screen;
    /** Host input state: Shift held (shift-click = quick move, Screen.hasShiftDown()). */
    public boolean shiftDown;

    private Minecraft(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.player = new LocalPlayer(this, new ClientLevel(this, serverPlayer.level().dimension()), serverPlayer.getGameProfile());
        this.gameMode = new MultiPlayerGameMode(this);
        this.connection = new ClientPacketListener(this);
    }

    /** Binds the client to that server player (replacing any previous client). */
    public static Minecraft start(ServerPlayer player) {
        stop();
        instance = new Minecraft(player);
        return instance;
    }

    /** Closes the screen and unbinds the client. */
    public static void stop() {
        if (instance != null) instance.setScreen(null);
        instance = null;
    }

    @Nullable
    public static Minecraft getInstance() { return instance; }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    public ClientPacketListener getConnection() { return connection; }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** The server opened a menu for the bound player: build the client menu from the buffer and open its screen. */
    public void openServerMenu(AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf buf) {
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), buf);
        Screen s = MenuScreens.create(menu, player.getInventory(), title);
        if (s == null) return;
        player.containerMenu = menu;
        syncMenu();
        setScreen(s);
    }

    /** The server closed the menu: back to the inventory menu, screen closed. */
    public void closeScreenFromServer() { player.clientSideCloseContainer(); }

    /** Copies the server menu's slots (and carried stack) into the client menu when both are the same open menu. */
    public void syncMenu() {
        // The game fills client slots from server packets; here they are copied straight from the
        // server menu, also before each render.
        AbstractContainerMenu s = serverPlayer.containerMenu, c = player.containerMenu;
        if (s == null || c == null || s == c || s.containerId != c.containerId) return;
        for (int i = 0; i < Math.min(s.slots.size(), c.slots.size()); i++) {
            c.slots.get(i).set(s.slots.get(i).getItem().copy());
        }
        c.setCarried(s.getCarried().copy());
    }

    /** Renders the current screen with the mouse at (mouseX, mouseY); returns what was drawn. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        syncMenu();
        if (screen != null) screen.render(g, mouseX, mouseY, 0f);
        return g;
    }

    public GuiGraphics render() { return render(-1, -1); }
}
