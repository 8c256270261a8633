// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister (dungeonmod's test host; not the real loader).
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/** Entries named now, created and registered when the RegisterEvent of their registry fires. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register new entries after RegisterEvent: " + name);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        if (entries.putIfAbsent(id, sup) != null) throw new IllegalArgumentException("Duplicate registration " + id);
        return createHolder(registryKey, id);
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /**
     * A second call here adds another listener, whereas NeoForge throws when one register is
     * attached to more than one bus.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            registered = true;
            entries.forEach((id, sup) -> event.register(registryKey, id, sup::get));
        });
    }

    /**
     * Only plain register is offered here, without NeoForge's registerBlock and
     * registerSimpleBlock helpers.
     */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) { super(Registries.BLOCK, namespace); }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> sup) {
            return (DeferredBlock<B>) super.register(name, sup);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registryKey, ResourceLocation id) {
            return new DeferredBlock<>(ResourceKey.create(registryKey, id));
        }
    }

    /**
     * Likewise this lacks NeoForge's registerItem, registerSimpleItem and registerSimpleBlockItem
     * helpers.
     */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(Registries.ITEM, namespace); }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) {
            return (DeferredItem<I>) super.register(name, sup);
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation id) {
            return new DeferredItem<>(ResourceKey.create(registryKey, id));
        }
    }
}
