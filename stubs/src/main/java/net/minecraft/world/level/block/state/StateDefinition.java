// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties of an owner (a block) and its default state: each property at its first value. */
public class StateDefinition<O, S> {
    private final S any;

    private StateDefinition(S any) { this.any = any; }

    public S any() { return any; }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.putIfAbsent(p.getName(), p) != null) throw new IllegalArgumentException("Duplicate property " + p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties.values()) values.put(p, p.getPossibleValues().iterator().next());
            // Builds only the default state; the game builds one per combination of values.
            return new StateDefinition<>(factory.apply(owner, values));
        }
    }
}
