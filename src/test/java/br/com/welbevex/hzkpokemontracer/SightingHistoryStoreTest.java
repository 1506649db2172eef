/*
 * Tests the history store in HzkPokemonTracerClient.cacheManager directly against JSON files under
 * config/hzkpokemontracer/history. It covers trimming to historyLimit, recovering from a file that
 * cannot be parsed, and merging one key's history into another's. A file is named by its key plus
 * .json, so the tests write files by hand to set up state that the store then loads.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.history.SightingHistoryStore;
import br.com.welbevex.hzkpokemontracer.internal.history.SightingRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

final class SightingHistoryStoreTest {
    private static final Path HISTORY = Path.of("config/hzkpokemontracer/history");

    @Test
    void historyIsTrimmedToTheLimitKeepingTheNewest() throws Exception {
        TestGame.start();
        SightingHistoryStore store = HzkPokemonTracerClient.cacheManager;
        // The limit is a shared config field, so the finally block sets it back to 500 whatever
        // the outcome.
        HzkPokemonTracerClient.configManager.getConfig().historyLimit = 3;
        try {
            for (String name : List.of("one", "two", "three", "four", "five")) {
                store.addSighting("trim", UUID.randomUUID(), class_2960.method_60654("cobblemon:pikachu"), name, Set.of(),
                        new class_243(0, 64, 0), "minecraft:overworld", false, false, true);
            }
            // Newest first: with a limit of 3, five adds leave five, four and three, and the two
            // oldest are dropped.
            assertEquals(List.of("five", "four", "three"), store.getSightings("trim").stream().map(record -> record.displayName).toList());
        } finally {
            HzkPokemonTracerClient.configManager.getConfig().historyLimit = 500;
        }
    }

    @Test
    void unreadableHistoryIsMovedAsideAndStartsEmpty() throws Exception {
        TestGame.start();
        Files.createDirectories(HISTORY);
        // The JSON stops partway through an object, so parsing fails.
        Files.writeString(HISTORY.resolve("broken.json"), "[{\"recordId\": ");

        // Reading the broken key yields an empty list instead of an exception. The file is renamed
        // to broken.broken-<suffix>.json, with exactly one such copy.
        assertEquals(List.of(), HzkPokemonTracerClient.cacheManager.getSightings("broken"));
        assertFalse(Files.exists(HISTORY.resolve("broken.json")));
        try (Stream<Path> files = Files.list(HISTORY)) {
            assertEquals(1, files.filter(file -> file.getFileName().toString().matches("broken\\.broken-.*\\.json")).count());
        }
    }

    @Test
    void mergeKeepsTheTargetsCopyOfADuplicateId() throws Exception {
        TestGame.start();
        Files.createDirectories(HISTORY);
        // dup appears in both files, while only-old is only in the source.
        Files.writeString(HISTORY.resolve("from.json"), """
                [{"recordId": "dup", "displayName": "Old copy", "firstSeenEpochMillis": 2000},
                 {"recordId": "only-old", "displayName": "Eevee", "firstSeenEpochMillis": 3000}]
                """);
        Files.writeString(HISTORY.resolve("to.json"), """
                [{"recordId": "dup", "displayName": "Kept copy", "firstSeenEpochMillis": 1000}]
                """);

        HzkPokemonTracerClient.cacheManager.mergeHistory("from", "to");

        List<SightingRecord> merged = HzkPokemonTracerClient.cacheManager.getSightings("to");
        // Eevee comes before Kept copy, matching firstSeenEpochMillis newest first (3000 before
        // 1000). The target's copy of dup is kept even though the source's copy is newer.
        assertEquals(List.of("Eevee", "Kept copy"), merged.stream().map(record -> record.displayName).toList());
        // The source file is gone after the merge, and its unique record has been written into the
        // target file.
        assertFalse(Files.exists(HISTORY.resolve("from.json")));
        assertTrue(Files.readString(HISTORY.resolve("to.json")).contains("only-old"));
    }
}
