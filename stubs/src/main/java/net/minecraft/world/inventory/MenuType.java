// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }

    /** NeoForge's client-side constructor: builds the menu from the extra data the server wrote. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }

    @Override public String toString() { return "MenuType{" + BuiltInRegistries.MENU.getKey(this) + "}"; }
}
