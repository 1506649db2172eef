/*
 * Starts the game and checks three effects of the mod's start: the /hzkpktracer command reports
 * the tracer on, eleven key bindings are registered, and config.json is written with default
 * values.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class StartTest {
    @Test
    void startRegistersCommandsAndKeysAndWritesDefaultConfig() throws Exception {
        StandInGame game = TestGame.start();

        assertTrue(game.run("/hzkpktracer").contains("Tracer: On"));
        assertEquals(11, KeyBindingHelper.registered().size());
        JsonObject config = JsonParser.parseString(Files.readString(Path.of("config/hzkpokemontracer/config.json"))).getAsJsonObject();
        // configRevision and maxCards are read from the written file, so changing either default
        // means changing these expected numbers.
        assertEquals(9, config.get("configRevision").getAsInt());
        assertEquals(6, config.get("maxCards").getAsInt());
    }
}
