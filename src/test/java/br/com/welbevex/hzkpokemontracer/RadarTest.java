package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/**
 * With the radar on, a frame draws a marker for each loaded Pokémon within radarRange and none
 * beyond it. Markers are model icons, which the stand-in draws nothing for, so their name labels
 * identify them.
 */
final class RadarTest {
    @Test
    void frameDrawsMarkersInRangeOnly() throws Exception {
        StandInGame game = TestGame.start();
        HzkPokemonTracerClient.configManager.getConfig().radarShowNames = true;
        assertEquals(96, HzkPokemonTracerClient.configManager.getConfig().radarRange);
        game.run("join sp Radar");
        game.run("/hzkpktracer radar on");
        game.run("spawn pidgey 0 64 90");
        game.run("spawn rattata 60 64 -60");
        game.run("spawn zubat 0 64 100");
        game.run("tick 2");

        List<String> texts = game.frame().texts();
        assertTrue(texts.contains("Pidgey") && texts.contains("Rattata"), texts::toString);
        assertFalse(texts.contains("Zubat"), texts::toString);

        game.run("move 3 0 64 -20");
        game.run("tick 2");
        assertTrue(game.frame().texts().contains("Zubat"));
    }
}
