// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (dungeonmod's test host; not the real game).
package net.minecraft.network.protocol;

/** A packet for a listener of type T (no connection here: packets are only built). */
public interface Packet<T> {}
