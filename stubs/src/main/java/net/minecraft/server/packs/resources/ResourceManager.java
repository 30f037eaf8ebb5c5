// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * The data packs: every {@code data/<namespace>/<kind>/**.json} on the classpath. The game's own
 * data (the stand-in jar) comes first; the mods' files, read later, override it.
 */
public class ResourceManager {
    private List<Root> data;

    /** Every copy of each file under {@code data/<ns>/<kind>/}, the game's first. */
    public Map<ResourceLocation, List<JsonElement>> listAll(String kind) {
        Map<ResourceLocation, List<JsonElement>> found = new LinkedHashMap<>();
        if (data == null) data = roots("data");
        for (Root root : data) {
            for (String file : root.files()) {
                String[] parts = file.split("/", 3);
                String prefix = kind + "/";
                if (parts.length < 3 || !parts[2].startsWith(prefix) || !parts[2].endsWith(".json")) continue;
                String path = parts[2].substring(prefix.length(), parts[2].length() - ".json".length());
                // Each matching file is parsed as JSON while listing, whereas Minecraft's
                // ResourceManager lists resources and leaves opening them to the caller.
                found.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(parts[1], path), id -> new ArrayList<>())
                        .add(root.read(file));
            }
        }
        return found;
    }

    /** The winning copy of each file under {@code data/<ns>/<kind>/}. */
    public Map<ResourceLocation, JsonElement> listJson(String kind) {
        Map<ResourceLocation, JsonElement> winners = new LinkedHashMap<>();
        // The last copy read wins, so mod files override the game's; Minecraft ranks copies by the
        // order of the enabled packs, not by the classpath.
        listAll(kind).forEach((id, copies) -> winners.put(id, copies.get(copies.size() - 1)));
        return winners;
    }

    /** The namespaces under {@code data/} or {@code assets/}. */
    public static TreeSet<String> namespaces(String top) {
        TreeSet<String> namespaces = new TreeSet<>();
        for (Root root : roots(top)) {
            for (String file : root.files()) {
                String[] parts = file.split("/");
                if (parts.length > 2) namespaces.add(parts[1]);
            }
        }
        return namespaces;
    }

    /** One classpath entry's files under a top folder. */
    private record Root(Path dir, JarFile jar, List<String> files) {
        JsonElement read(String file) {
            try (Reader reader = new InputStreamReader(jar != null ? jar.getInputStream(jar.getEntry(file))
                    : Files.newInputStream(dir.resolve(file)), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            } catch (IOException e) {
                throw new UncheckedIOException("Reading " + file, e);
            }
        }
    }

    /** The classpath entries holding {@code top}, the stand-in jar (the game) first. */
    private static List<Root> roots(String top) {
        List<Root> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = ResourceManager.class.getClassLoader().getResources(top);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    List<String> files = jar.stream().map(JarEntry::getName)
                            .filter(name -> name.startsWith(top + "/") && !name.endsWith("/")).sorted().toList();
                    roots.add(new Root(null, jar, files));
                } else {
                    Path base = Paths.get(url.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(base.resolve(top))) {
                        List<String> files = walk.filter(Files::isRegularFile)
                                .map(path -> base.relativize(path).toString().replace('\\', '/')).sorted().toList();
                        roots.add(new Root(base, null, files));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        URI game = codeSource();
        roots.sort((a, b) -> Boolean.compare(!isGame(a, game), !isGame(b, game)));
        return roots;
    }

    private static URI codeSource() {
        try {
            return ResourceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isGame(Root root, URI game) {
        return root.jar() != null ? Paths.get(root.jar().getName()).toUri().equals(game) : root.dir().toUri().equals(game);
    }
}
