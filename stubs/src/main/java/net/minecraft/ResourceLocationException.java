// Stand-in for Minecraft's net.minecraft.ResourceLocationException (dungeonmod's test host; not the real game).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
