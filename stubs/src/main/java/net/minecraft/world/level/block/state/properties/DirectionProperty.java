// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty (dungeonmod's test host; not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, List<Direction> values) { super(name, values); }

    public static DirectionProperty create(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}
