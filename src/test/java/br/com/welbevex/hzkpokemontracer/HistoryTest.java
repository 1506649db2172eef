/*
 * Drives one world's sighting history through its life. Three shiny spawns are held in memory,
 * then written to a per-world JSON file named by CacheKeyResolver.getWorldKey. A kill, a despawn
 * and leaving the world give them final statuses, and the history screen shows and clears them.
 * The file is read back after each stage with statuses, so the order of records in the file is
 * part of what is checked.
 */
package br.com.welbevex.hzkpokemontracer;

import static br.com.welbevex.hzkpokemontracer.TestGame.click;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class HistoryTest {
    @Test
    void sightingsAreSavedEndedWithTheSessionListedAndCleared() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp History World");
        Path file = Path.of("config/hzkpokemontracer/history", CacheKeyResolver.getWorldKey(game.client) + ".json");
        game.run("spawn pikachu shiny 5 64 5");
        game.run("spawn eevee shiny -5 64 5");
        game.run("spawn onix shiny 3 64 -4");

        // Sightings are kept in memory and flushed on the 200th tick.
        game.tick(199);
        // After 199 ticks nothing has been written, so a flush before the 200th tick would fail
        // here.
        assertFalse(Files.exists(file));
        game.tick(1);
        assertEquals(List.of("ACTIVE", "ACTIVE", "ACTIVE"), statuses(file));

        game.run("kill 3");
        game.run("despawn 2");
        game.tick(5);
        game.run("leave");
        // The killed third spawn becomes DEFEATED, while the despawned second and the
        // still-present first both end as SESSION_ENDED when the player leaves.
        assertEquals(List.of("DEFEATED", "SESSION_ENDED", "SESSION_ENDED"), statuses(file));

        game.run("join sp History World");
        game.run("/hzkpktracer history");
        game.tick(1);
        List<String> texts = game.frame().texts();
        assertTrue(texts.contains("Pikachu • Shiny • Session ended"), texts::toString);
        assertTrue(texts.contains("Onix • Shiny • Defeated"), texts::toString);
        assertTrue(texts.contains("Sightings saved: 3"), texts::toString);

        // Clearing takes two clicks, and after the first the file still holds all three records.
        click(game, "Clear history");
        assertTrue(game.frame().texts().contains("Click again to confirm."));
        assertEquals(3, statuses(file).size());
        click(game, "Confirm?");
        texts = game.frame().texts();
        assertTrue(texts.contains("History cleared.") && texts.contains("No sightings recorded yet."), texts::toString);
        // A cleared history is written as an empty array rather than removed, since statuses still
        // has to read the file.
        assertEquals(List.of(), statuses(file));
    }

    /**
     * Parses the history file as a JSON array and returns each record's status string in file
     * order; a missing file or a record without a status throws.
     */
    private static List<String> statuses(Path file) throws Exception {
        JsonArray records = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        return records.asList().stream().map(JsonElement::getAsJsonObject).map(record -> record.get("status").getAsString()).toList();
    }

}
