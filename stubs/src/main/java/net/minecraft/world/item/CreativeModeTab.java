// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (dungeonmod's test host; not the real game).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder b) {
        displayName = b.displayName;
        displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    /** Runs the tab's generator and returns the stacks it put in the tab. */
    public List<ItemStack> getDisplayItems(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        // Reruns the generator on every call and keeps repeats, where the game builds the contents
        // once and rejects a repeated stack.
        displayItemsGenerator.accept(parameters, out::add);
        return out;
    }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(Item item) { accept(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

        public Builder title(Component title) { displayName = title; return this; }
        /**
         * Ignored, unlike the game, which keeps the icon for the tab.
         */
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
