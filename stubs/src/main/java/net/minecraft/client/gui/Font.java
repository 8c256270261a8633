// Stand-in for Minecraft's net.minecraft.client.gui.Font (dungeonmod's test host; not the real game).
package net.minecraft.client.gui;

/** A fixed-width font: 6 pixels per character, § formatting codes take no room. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') i++;
            else if (!Character.isLowSurrogate(c)) w += 6;
        }
        return w;
    }
}
