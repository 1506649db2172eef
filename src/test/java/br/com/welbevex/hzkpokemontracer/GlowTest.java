/*
 * Checks the outline colour PokemonTracker.glowColor returns for three spawned Pokémon of
 * different kinds, then that the glowEnabled flag, a capture and a despawn each stop it. Entities
 * are read in spawn order from the client world. The test changes the shared config in place and
 * sets it back, because the config and the tracker are static client state.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;

import java.util.List;

import net.minecraft.class_1297;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** The glow colour the outline mixins apply: red for alphas, gold for shinies, green for tracked species. */
final class GlowTest {
    @Test
    void glowColourFollowsKindAndStopsWhenOffCapturedOrLastKnown() throws Exception {
        StandInGame game = TestGame.start();
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        PokemonTracker tracker = HzkPokemonTracerClient.tracker;
        game.run("join sp Glow");
        // Geodude is added to the tracked list so that the plain third spawn gets a colour at all.
        game.run("/hzkpktracer add geodude");
        game.run("spawn onix aspects=alpha 3 64 3");
        game.run("spawn pikachu shiny 4 64 4");
        game.run("spawn geodude 5 64 5");
        game.run("tick 5");
        // Copied so the indices keep pointing at the same entities after the capture and despawn
        // change the world's list.
        List<class_1297> entities = List.copyOf(game.client.field_1687.entities);

        assertEquals(0xFF4040, tracker.glowColor(entities.get(0)));
        assertEquals(0xFFD700, tracker.glowColor(entities.get(1)));
        assertEquals(0x80FF80, tracker.glowColor(entities.get(2)));

        config.glowEnabled = false;
        assertNull(tracker.glowColor(entities.get(0)));
        // Turned back on before the rest, since the later checks expect glow to be enabled.
        config.glowEnabled = true;

        game.run("capture 2");
        game.run("despawn 3");
        game.run("tick 5");
        assertNull(tracker.glowColor(entities.get(1)));
        assertNull(tracker.glowColor(entities.get(2)));
        // The first spawn still glows, so capture 2 and despawn 3 only reach the second and third
        // spawns.
        assertEquals(0xFF4040, tracker.glowColor(entities.get(0)));
    }
}
