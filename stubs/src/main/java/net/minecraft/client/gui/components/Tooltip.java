// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip (dungeonmod's test host; not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }
}
