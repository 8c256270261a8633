// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent (dungeonmod's test host; not the real loader).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
