// The launcher's mod discovery: reads mods.toml files and class annotations from the classpath, as FML's scanner does.
package standin.launch;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** A mod on the classpath: its mods.toml entry, and the annotated classes beside it. */
record ModScanner(String modId, String displayName, Map<String, Map<String, Map<String, Object>>> annotated) {
    private static final ClassLoader LOADER = ModScanner.class.getClassLoader();

    /** Every mod whose {@code META-INF/neoforge.mods.toml} is on the classpath. */
    static List<ModScanner> scan() {
        List<ModScanner> mods = new ArrayList<>();
        try {
            Enumeration<URL> tomls = LOADER.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(in);
                }
                Map<String, Map<String, Map<String, Object>>> annotated = annotatedClasses(url, mixinPackages(toml));
                for (Config mod : toml.<List<Config>>get("mods")) {
                    mods.add(new ModScanner(mod.get("modId"), mod.getOrElse("displayName", mod.<String>get("modId")), annotated));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** Mixin classes must never be loaded directly, so their packages are not scanned. */
    private static List<String> mixinPackages(Config toml) throws IOException {
        List<String> packages = new ArrayList<>();
        for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
            try (InputStream in = LOADER.getResourceAsStream(mixins.<String>get("config"))) {
                packages.add(com.google.gson.JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject()
                        .get("package").getAsString().replace('.', '/') + "/");
            }
        }
        return packages;
    }

    /** Class name to annotation descriptor to that annotation's values, for the classes of the toml's classpath root. */
    private static Map<String, Map<String, Map<String, Object>>> annotatedClasses(URL toml, List<String> skipped) throws IOException {
        Map<String, Map<String, Map<String, Object>>> found = new HashMap<>();
        for (Map.Entry<String, byte[]> file : classFiles(toml).entrySet()) {
            // Classes under the mixin packages are left out of the result, whereas FML's scan
            // covers every class file in the mod.
            if (skipped.stream().anyMatch(file.getKey()::startsWith)) continue;
            Map<String, Map<String, Object>> annotations = new HashMap<>();
            // Only class-level annotations are recorded here, since no field or method visitors
            // are given, while FML's scan data also lists annotations on fields and methods, with
            // their member names.
            new ClassReader(file.getValue()).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    Map<String, Object> values = new HashMap<>();
                    annotations.put(descriptor, values);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            values.put(name, value instanceof Type type ? type.getClassName() : value);
                        }

                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            values.put(name, value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            List<Object> array = new ArrayList<>();
                            values.put(name, array);
                            // Inside arrays only enum constants are kept, and other element types
                            // and nested annotations are dropped, unlike FML's scanner, which
                            // keeps every value.
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    array.add(value);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
            if (!annotations.isEmpty()) {
                found.put(file.getKey().replace('/', '.').substring(0, file.getKey().length() - ".class".length()), annotations);
            }
        }
        return found;
    }

    /** The .class files of the classpath entry holding {@code toml}. */
    private static Map<String, byte[]> classFiles(URL toml) throws IOException {
        Map<String, byte[]> classes = new HashMap<>();
        if (toml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (var entry : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                classes.put(entry.getName(), jar.getInputStream(entry).readAllBytes());
            }
            return classes;
        }
        try {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path path : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                    classes.put(root.relativize(path).toString().replace('\\', '/'), Files.readAllBytes(path));
                }
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /** The mod's classes carrying an annotation, with the annotation's values. */
    Map<String, Map<String, Object>> withAnnotation(Class<?> annotation) {
        String descriptor = Type.getDescriptor(annotation);
        Map<String, Map<String, Object>> classes = new HashMap<>();
        annotated.forEach((name, annotations) -> {
            if (annotations.containsKey(descriptor)) classes.put(name, annotations.get(descriptor));
        });
        return classes;
    }
}
