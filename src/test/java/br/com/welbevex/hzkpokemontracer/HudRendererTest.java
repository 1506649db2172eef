package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** One frame draws a card for a shiny near the player, with its shiny badge, name and distance. */
final class HudRendererTest {
    @Test
    void frameDrawsCardWithNameAndDistanceUnlessDisabled() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Hud");
        game.run("spawn pikachu shiny 3 64 4");
        game.run("tick 5");

        List<String> texts = game.frame().texts();
        // Facing +z, a Pokémon at +x and +z is ahead on the left, 5 blocks away at the same height.
        assertEquals(List.of("\u2605", "Pikachu", "\u2196 5m  level"), texts);

        game.run("/hzkpktracer off");
        assertEquals(0, game.frame().drawn().size());
        game.run("/hzkpktracer on");
    }
}
