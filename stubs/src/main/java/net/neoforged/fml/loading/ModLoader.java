// Stand-in for NeoForge's mod loading (FML) (dungeonmod's test host; not the real loader).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Finds the mods on the context class path, registers their subscribers and constructs them. */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final IEventBus GAME_BUS = NeoForge.EVENT_BUS; // first: it sets up the bus's logging
    private static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private static final List<Path> ROOTS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    /** The class path roots holding a mod (or its classes). */
    public static List<Path> roots() { return ROOTS; }

    /** Posts an event to the bus its type belongs to. */
    public static <T extends Event> T post(T event) {
        return (event instanceof IModBusEvent ? MOD_BUS : GAME_BUS).post(event);
    }

    public static synchronized void load(boolean client) throws IOException {
        if (loaded) throw new IllegalStateException("Mods already loaded in this JVM");
        loaded = true;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Set<String> ids = new LinkedHashSet<>();
        Set<Path> roots = new LinkedHashSet<>();
        // Mod ids are read from each neoforge.mods.toml with a line-by-line regex inside [[mods]]
        // tables, whereas NeoForge parses the TOML. An id not written as modId = "..." at the
        // start of its line is therefore missed here.
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            boolean inMods = false;
            for (String line : new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.trim().startsWith("[")) inMods = line.trim().equals("[[mods]]");
                Matcher m = MOD_ID.matcher(line);
                if (inMods && m.find()) ids.add(m.group(1));
            }
            roots.add(root(url));
        }
        // the mod's classes may sit in another class path directory than its resources (e.g. target/classes)
        for (String e : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
            if (!ids.isEmpty() && !e.isEmpty() && Files.isDirectory(Path.of(e))) roots.add(Path.of(e).toAbsolutePath());
        ModList mods = ModList.set(ids);
        ROOTS.addAll(roots);
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Set<String> seen = new HashSet<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
                    // Classes are chosen by a plain text search of their bytes for the two
                    // annotation descriptors, instead of NeoForge's scan of the class file. A
                    // matching class is then loaded without being initialized, and its annotations
                    // are read by reflection.
                    if (!bytes.contains("Lnet/neoforged/fml/common/Mod;") && !bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    if (!seen.add(rel)) continue; // the same class through two roots
                    Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, cl);
                    EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                    if (sub != null && List.of(sub.value()).contains(dist)) subscribe(c);
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null) {
                        ModContainer container = new ModContainer(mod.value());
                        mods.addContainer(container);
                        construct(c, container);
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    private static Path root(URL url) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) {
                String s = url.getPath();
                return FileSystems.newFileSystem(Path.of(new URI(s.substring(0, s.indexOf("!/"))))).getPath("/");
            }
            return Path.of(url.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void construct(Class<?> c, ModContainer container) {
        try {
            // Only three constructor shapes are tried, most arguments first: (IEventBus,
            // ModContainer), then (IEventBus), then none. NeoForge's mod container also accepts
            // these types, and Dist, in any order.
            for (int n = 2; n >= 0; n--) {
                for (Constructor<?> k : c.getConstructors()) {
                    Class<?>[] p = k.getParameterTypes();
                    if (p.length != n || n > 0 && p[0] != IEventBus.class || n > 1 && p[1] != ModContainer.class) continue;
                    k.newInstance(n == 0 ? new Object[0] : n == 1 ? new Object[] { MOD_BUS } : new Object[] { MOD_BUS, container });
                    return;
                }
            }
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No usable constructor in " + c);
    }

    /** Each static @SubscribeEvent method listens on the bus of its event type. */
    private static void subscribe(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            m.setAccessible(true);
            listen(m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), e -> {
                try {
                    m.invoke(null, e);
                } catch (InvocationTargetException x) {
                    throw rethrow(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void listen(Class<?> type, EventPriority priority, boolean canceled, Consumer<T> action) {
        (IModBusEvent.class.isAssignableFrom(type) ? MOD_BUS : GAME_BUS).addListener(priority, canceled, (Class<T>) type, action);
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new RuntimeException(t);
    }
}
