// Stand-in for the game's Language (intermediary class_2477): reads every assets/*/lang/en_us.json on the class
// path and fills placeholders the way the game's translatable text does: %s, %N$s and %% only; any other specifier,
// or a missing argument, shows the raw key.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Unlike the game's Language, which loads the selected language through resource packs, this stub
 * reads only en_us.json and never switches language.
 */
public final class class_2477 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Map<String, String> translations;

    private class_2477() {
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            try {
                Enumeration<URL> roots = class_2477.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("jar".equals(root.getProtocol())) {
                        try (FileSystem jar = FileSystems.newFileSystem(root.toURI(), Map.of())) {
                            readAll(jar.getPath("/assets"));
                        }
                    } else {
                        readAll(Path.of(root.toURI()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read language files", e);
            }
        }
        return translations;
    }

    private static void readAll(Path assets) throws Exception {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                try (InputStream in = Files.newInputStream(file); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    translations.putAll(entries);
                }
            }
        }
    }

    /**
     * The game's Language has no static translate; in the game, translatable text does this
     * formatting.
     */
    static String translate(String key, Object[] args) {
        String format = translations().get(key);
        if (format == null) {
            return key;
        }
        StringBuilder out = new StringBuilder();
        Matcher matcher = ARG.matcher(format);
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            out.append(format, end, matcher.start());
            end = matcher.end();
            String type = matcher.group(2);
            if ("%".equals(type)) {
                out.append('%');
                continue;
            }
            if (!"s".equals(type)) {
                return key;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return key;
            }
            Object arg = args[index];
            // A text argument is flattened to its plain string, so its style is lost, while the
            // game keeps it as styled text.
            out.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(end)).toString();
    }
}
