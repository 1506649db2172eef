/*
 * Finds the project root by walking up from the working directory to the nearest pom.xml, then
 * collects every quoted key from the main sources into a sorted set. It then loads en_us.json from
 * the class path. Gathering everything first lets one assertion report all the missing keys
 * together. The placeholder pass runs over every entry in the file, not only the keys found in the
 * code.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every translation key literal in the mod's code must have an English text, and the texts may
 * only use the placeholders the game accepts (%s, %N$s and %%).
 */
final class LangFileTest {
    /**
     * Matches a double-quoted literal that is either the key category name or an hzkpokemontracer
     * key, with or without the key. prefix, made of lowercase letters, digits, underscores and
     * dots; group 1 is the key without its quotes. Keys assembled from pieces at run time are not
     * found.
     */
    private static final Pattern KEY = Pattern.compile("\"(key\\.categories\\.hzkpokemontracer|(?:key\\.)?hzkpokemontracer\\.[a-z0-9_.]+)\"");
    /**
     * Group 1 is an optional N$ index and group 2 the single character after it, which is empty at
     * the end of the text. So %d gives d and fails, %1$s gives s and passes, and a trailing %
     * gives an empty group and fails.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?(.?)");

    @Test
    void everyKeyHasAnEntryWithValidPlaceholders() throws IOException {
        // Surefire runs in target/test-run, so the project root is the nearest folder with a pom.xml.
        Path root = Path.of("").toAbsolutePath();
        while (!Files.exists(root.resolve("pom.xml"))) root = root.getParent();
        Set<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root.resolve("src/main/java"))) {
            // Casting the stream's iterator method to Iterable allows a plain for loop, so the
            // checked IOException from readString can propagate.
            for (Path source : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".java"))::iterator) {
                Matcher matcher = KEY.matcher(Files.readString(source));
                while (matcher.find()) keys.add(matcher.group(1));
            }
        }

        JsonObject lang;
        try (InputStream in = LangFileTest.class.getResourceAsStream("/assets/hzkpokemontracer/lang/en_us.json")) {
            assertNotNull(in, "en_us.json is not on the class path");
            lang = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        // Comparing against an empty set makes a failure list every missing key at once, in sorted
        // order.
        assertEquals(Set.of(), keys.stream().filter(key -> !lang.has(key)).collect(Collectors.toCollection(TreeSet::new)), "keys without an entry");
        for (String key : lang.keySet()) {
            Matcher matcher = PLACEHOLDER.matcher(lang.get(key).getAsString());
            while (matcher.find()) assertTrue(matcher.group(2).equals("s") || matcher.group().equals("%%"), key + " has an unsupported placeholder " + matcher.group());
        }
    }
}
