// Stand-in for Minecraft's net.minecraft.network.chat.Component (dungeonmod's test host; not the real game).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Plain text: § formatting codes are kept as they are; a translatable text shows its key (no language files). */
public final class Component implements Message {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(key); }
    public static Component empty() { return new Component(""); }

    public Component copy() { return new Component(text); }

    @Override public String getString() { return text; }
}
