// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    static {
        // the bus logs through log4j-api; use its simple logger rather than a "no implementation" warning
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is a mod bus event");
    }).build();
}
