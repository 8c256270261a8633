// Stand-in for NeoForge's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version); }
}
