// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (dungeonmod's test host; not the real game).
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

/** namespace:path; the namespace allows [a-z0-9_.-], the path also '/'. */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]*"))
            throw new ResourceLocationException("Bad namespace in " + namespace + ":" + path);
        if (!path.matches("[a-z0-9_.\\-/]*"))
            throw new ResourceLocationException("Bad path in " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) return withDefaultNamespace(text);
        return new ResourceLocation(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String text) {
        try {
            return parse(text);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
}
