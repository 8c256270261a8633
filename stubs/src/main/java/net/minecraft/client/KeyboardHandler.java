// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler (dungeonmod's test host; not the real game).
package net.minecraft.client;

/** Holds the clipboard text. */
public class KeyboardHandler {
    private String clipboard = "";

    /**
     * The text only stays in this field; the game puts it on the system clipboard.
     */
    public void setClipboard(String text) { clipboard = text; }
}
