/*
 * Checks how the config manager handles files on disk. An old revision is migrated and clamped on
 * start, a current file keeps its values through load and save, and a file that fails to parse is
 * renamed aside before defaults are written. Both tests use config/hzkpokemontracer/config.json
 * relative to the working directory.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class ConfigFileTest {
    private static final Path FOLDER = Path.of("config/hzkpokemontracer");
    private static final Path FILE = FOLDER.resolve("config.json");

    @Test
    void oldConfigIsMigratedAndClampedOnStart() throws Exception {
        // TestGame.start() would delete the folder first, so the file is written and the game started here.
        TestGame.delete(Path.of("config"));
        Files.createDirectories(FOLDER);
        // A revision 2 file with out-of-range values, the NORTH_UP orientation and the older
        // per-server species list.
        Files.writeString(FILE, """
                {"configRevision": 2, "hudScale": 9.0, "maxCards": 40, "historyLimit": 3, "radarOrientation": "NORTH_UP",
                 "trackedSpeciesByServer": {"mp_old_server": ["pikachu", "eevee"]}}
                """);
        // Creating the game runs the first config load, which migrates this file.
        new StandInGame();

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        // The old species list becomes that server's default profile, and that profile is made
        // active.
        assertEquals(Set.of("pikachu", "eevee"), config.trackingProfilesByServer.get("mp_old_server").get(ModConfig.DEFAULT_PROFILE));
        assertEquals(ModConfig.DEFAULT_PROFILE, config.activeProfileByServer.get("mp_old_server"));
        // Values are clamped in both directions: hudScale 9 becomes 2.0, maxCards 40 becomes 12,
        // and historyLimit 3 is raised to 25.
        assertEquals(List.of(2.0F, 12, 25), List.of(config.hudScale, config.maxCards, config.historyLimit));
        assertEquals(ModConfig.RadarOrientation.PLAYER_UP, config.radarOrientation);

        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        // The migrated file is saved again right away at revision 9 with the clamped values.
        assertEquals(9, saved.get("configRevision").getAsInt());
        assertEquals(12, saved.get("maxCards").getAsInt());
        assertEquals(25, saved.get("historyLimit").getAsInt());
        assertTrue(saved.getAsJsonObject("trackingProfilesByServer").getAsJsonObject("mp_old_server")
                .getAsJsonArray(ModConfig.DEFAULT_PROFILE).toString().contains("eevee"));

        // A current file keeps the chosen marker style through load and save.
        Files.writeString(FILE, "{\"configRevision\": 9, \"radarMarkerStyle\": \"DOT\"}");
        // initialize reloads from disk without starting a new game, and it saves the result.
        HzkPokemonTracerClient.configManager.initialize();
        assertEquals("DOT", JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().get("radarMarkerStyle").getAsString());
    }

    @Test
    void brokenConfigIsMovedAsideAndDefaultsAreWritten() throws Exception {
        Files.createDirectories(FOLDER);
        // The JSON is cut off, so parsing fails.
        Files.writeString(FILE, "{\"maxCards\": 3, oops");
        HzkPokemonTracerClient.configManager.initialize();

        try (Stream<Path> files = Files.list(FOLDER)) {
            List<Path> broken = files.filter(file -> file.getFileName().toString().startsWith("config.broken-")).toList();
            assertEquals(1, broken.size());
            assertTrue(broken.getFirst().getFileName().toString().endsWith(".json"));
            assertTrue(Files.readString(broken.getFirst()).contains("oops"));
        }
        // Defaults replace the unreadable file, so maxCards is 6, not the 3 from the broken text.
        assertEquals(6, HzkPokemonTracerClient.configManager.getConfig().maxCards);
        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(6, saved.get("maxCards").getAsInt());
        assertEquals(9, saved.get("configRevision").getAsInt());
        // A freshly written default file has no radarExpanded key.
        assertFalse(saved.has("radarExpanded"));
    }
}
