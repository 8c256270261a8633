// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Screen constructors by menu type, filled by RegisterMenuScreensEvent. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    // U is only bound by Screen here: with the real `Screen & MenuAccess<T>` bound javac cannot type the mod's implicit lambdas.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** The screen registered for the menu's type, or null when none is. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen create(M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> c = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        // A type with no screen gives null silently; the game logs a warning and opens nothing.
        return c == null ? null : c.create(menu, inventory, title);
    }
}
