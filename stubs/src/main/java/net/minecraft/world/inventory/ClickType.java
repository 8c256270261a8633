// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType (dungeonmod's test host; not the real game).
package net.minecraft.world.inventory;

/**
 * Minecraft has more click types, such as SWAP and THROW.
 */
public enum ClickType { PICKUP, QUICK_MOVE }
