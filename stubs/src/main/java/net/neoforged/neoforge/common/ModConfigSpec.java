// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (dungeonmod's test host; not the real NeoForge).
package net.neoforged.neoforge.common;

/** Values keep their default until set; no config file is read or written, so paths and comments are dropped. */
public class ModConfigSpec {
    private ModConfigSpec() {}

    public static class Builder {
        public Builder comment(String... comment) { return this; }
        public Builder push(String path) { return this; }
        public Builder pop() { return this; }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return new IntValue(defaultValue); }
        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(defaultValue); }
        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) { this.value = defaultValue; }

        /**
         * Returns the value at once; NeoForge throws before the config is loaded.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) { super(defaultValue); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }
}
