package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_332;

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
        // The view is turned, not mirrored: facing south (yaw 0), Rattata (to the east) and the compass's E are on the left.
        List<class_332.Drawn> drawn = game.frame().drawn();
        assertTrue(x(drawn, "Rattata") < x(drawn, "Pidgey") && x(drawn, "E") < x(drawn, "W"));

        game.run("move 3 0 64 -20");
        game.run("tick 2");
        assertTrue(game.frame().texts().contains("Zubat"));
    }

    private static double x(List<class_332.Drawn> drawn, String text) {
        return drawn.stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow().x1();
    }
}
