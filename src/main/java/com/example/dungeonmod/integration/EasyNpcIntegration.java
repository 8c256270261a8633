package com.example.dungeonmod.integration;

import com.example.dungeonmod.DungeonMod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Intégration optionnelle avec <b>EasyNPC</b>.
 * <p>Un NPC peut être spawn dans un donjon en chargeant son fichier
 * {@code .npc.snbt} ou {@code .npc.nbt} depuis la sauvegarde du monde.</p>
 *
 * Dossiers parcourus, dans l'ordre :
 * <ul>
 *   <li>{@code <worldSave>/easy_npc/}</li>
 *   <li>{@code <worldSave>/data/easy_npc/}</li>
 *   <li>{@code <worldSave>/}</li>
 * </ul>
 */
public final class EasyNpcIntegration {
    public static final String MODID = "easy_npc";

    private EasyNpcIntegration() {}

    public static boolean isAvailable() {
        // If ModList.get() returns null, this reports the mod as absent instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded(MODID);
    }

    /**
     * Liste les noms de presets de NPC EasyNPC définis dans le monde courant.
     * Retourne une liste vide si EasyNPC est absent OU qu'aucun preset n'existe.
     */
    public static List<String> listWorldPresets(MinecraftServer server) {
        List<String> out = new ArrayList<>();
        if (!isAvailable()) return out;
        Path worldRoot = server.getWorldPath(LevelResource.ROOT);
        List<Path> roots = new ArrayList<>();
        roots.add(worldRoot.resolve("easy_npc"));
        roots.add(worldRoot.resolve("data").resolve("easy_npc"));
        // Dernier recours : cherche partout sous <world>.
        roots.add(worldRoot);

        // LinkedHashSet : dédoublonne les noms trouvés.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            // The walk goes at most 8 levels below each root.
            try (Stream<Path> stream = Files.walk(root, 8)) {
                stream.filter(Files::isRegularFile).forEach(p -> {
                    String fn = p.getFileName().toString().toLowerCase(Locale.ROOT);
                    // The extension match ignores case, but the listed name keeps the file's own
                    // case.
                    if (fn.endsWith(".npc.snbt") || fn.endsWith(".npc.nbt")) {
                        names.add(stripExt(p.getFileName().toString()));
                    }
                });
            } catch (IOException | UncheckedIOException ignored) {
                // Dossier illisible → on tente la racine suivante.
            }
            // Stops at the first root that yields any name, so presets in later roots are not
            // listed.
            if (!names.isEmpty()) break;
        }

        out.addAll(names);
        // Sorted ignoring case, so the order does not depend on walk order or which folder a file
        // sits in.
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    /** Retire l'extension .npc.snbt / .npc.nbt et conserve la casse d'origine. */
    private static String stripExt(String fileName) {
        // For example, "Guard.NPC.snbt" gives "Guard".
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".npc.snbt")) return fileName.substring(0, fileName.length() - ".npc.snbt".length());
        if (lower.endsWith(".npc.nbt"))  return fileName.substring(0, fileName.length() - ".npc.nbt".length());
        return fileName;
    }

    /**
     * Spawn un NPC EasyNPC en lisant son preset sur le disque.
     * Le code lit le tag SNBT/NBT, extrait l'id de l'entité,
     * crée l'entité via {@link EntityType#create} et charge son NBT.
     * @return true si le spawn a réussi
     */
    public static boolean spawnWorldPreset(ServerLevel level, BlockPos pos, String presetName) {
        // Every failure returns false. All of them are logged except a missing mod, a null server
        // or create returning null.
        if (!isAvailable()) return false;
        MinecraftServer server = level.getServer();
        if (server == null) return false;
        Path file = findPresetFile(server, presetName);
        if (file == null) {
            DungeonMod.LOGGER.warn("[DungeonMod] EasyNPC preset introuvable sur le disque : {}", presetName);
            return false;
        }
        CompoundTag tag = readPresetTag(file);
        if (tag == null) {
            DungeonMod.LOGGER.warn("[DungeonMod] Impossible de lire le preset EasyNPC : {}", file);
            return false;
        }
        CompoundTag entityTag = tag;
        // L'entité peut être à la racine (id: ...), sous « Entity » ou sous « data ».
        if (!tag.contains("id") && tag.contains("Entity")) {
            entityTag = tag.getCompound("Entity");
        } else if (!tag.contains("id") && tag.contains("data")) {
            entityTag = tag.getCompound("data");
        }
        String entityId = entityTag.getString("id");
        if (entityId.isEmpty()) {
            DungeonMod.LOGGER.warn("[DungeonMod] Preset EasyNPC sans 'id' d'entité (clés: {}) : {}", tag.getAllKeys(), file);
            return false;
        }
        Optional<EntityType<?>> typeOpt = EntityType.byString(entityId);
        if (typeOpt.isEmpty()) {
            DungeonMod.LOGGER.warn("[DungeonMod] Type d'entité EasyNPC inconnu : {}", entityId);
            return false;
        }
        try {
            Entity e = typeOpt.get().create(level);
            if (e == null) return false;
            // Charge le NBT du preset.
            e.load(entityTag);
            // A fresh UUID lets the same preset be spawned many times without clashing with the
            // UUID saved in the file.
            e.setUUID(UUID.randomUUID());
            // This runs after load, so the preset's saved position is replaced. The entity is
            // centred on the block, one block above pos, with a random yaw and a pitch of 0.
            e.moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
            // finalizeSpawn pour les entités de type Mob.
            if (e instanceof Mob mob) {
                // Called after the preset data is loaded, with SPAWNER as the spawn type and no
                // group data.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWNER, null);
            }
            level.addFreshEntity(e);
            return true;
        } catch (Exception ex) {
            DungeonMod.LOGGER.warn("[DungeonMod] Échec du spawn du NPC EasyNPC '{}': {}", presetName, ex.toString());
            return false;
        }
    }

    /** Lit un preset NPC EasyNPC en SNBT ou NBT compressé (toute extension acceptée). */
    @Nullable
    private static CompoundTag readPresetTag(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        try {
            // Only .snbt is parsed as text. Any other file is tried as compressed NBT first, then
            // as raw NBT.
            if (name.endsWith(".snbt")) {
                String text = Files.readString(file);
                return TagParser.parseTag(text);
            }
            return NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (Exception e) {
            // Dernier recours : tentative non-compressée.
            try {
                return NbtIo.read(file);
            } catch (Exception ignored) {
                DungeonMod.LOGGER.warn("[DungeonMod] Preset EasyNPC illisible {} : {}", file, e.toString());
                return null;
            }
        }
    }

    /** Parcourt les dossiers connus à la recherche du fichier du preset. */
    @Nullable
    private static Path findPresetFile(MinecraftServer server, String presetName) {
        // Roots are searched in the same order as the listing, but every root is tried until a
        // file matches. The match ignores case, so "guard" finds "Guard.npc.nbt". Among
        // duplicates, walk order decides.
        Path worldRoot = server.getWorldPath(LevelResource.ROOT);
        List<Path> roots = new ArrayList<>();
        roots.add(worldRoot.resolve("easy_npc"));
        roots.add(worldRoot.resolve("data").resolve("easy_npc"));
        roots.add(worldRoot);
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> stream = Files.walk(root, 8)) {
                Optional<Path> match = stream
                        .filter(Files::isRegularFile)
                        .filter(p -> {
                            String fn = p.getFileName().toString();
                            return stripExt(fn).equalsIgnoreCase(presetName)
                                    && (fn.toLowerCase(Locale.ROOT).endsWith(".npc.snbt")
                                    || fn.toLowerCase(Locale.ROOT).endsWith(".npc.nbt"));
                        })
                        .findFirst();
                if (match.isPresent()) return match.get();
            } catch (IOException | UncheckedIOException ignored) {}
        }
        return null;
    }

    /** Convention : les entrées NPC d'un pool sont préfixées par {@code "npc:"}. */
    public static boolean isNpcEntry(String entry) {
        // A null entry gives false. The prefix check is case-sensitive.
        return entry != null && entry.startsWith("npc:");
    }

    /** Extrait le nom de preset d'une entrée NPC (retourne l'entrée brute sinon). */
    public static String presetNameOf(String entry) {
        // For example, "npc:Guard" gives "Guard".
        return isNpcEntry(entry) ? entry.substring("npc:".length()) : entry;
    }

    /** Construit une entrée NPC depuis un nom de preset. */
    public static String entryFor(String presetName) {
        // The inverse of presetNameOf: entryFor("Guard") gives "npc:Guard".
        return "npc:" + presetName;
    }
}
