/*
 * Runs one world through each way a sighting record closes and checks the shared tracker's cards
 * and the world's history after each step. Spawn order sets the numbers the later commands use: 1
 * Geodude, 2 Pikachu, 3 Rattata, 4 Zubat, 5 Eevee, as the checks after capture 4, kill 5 and
 * despawn 1 bear out. Config changes are made on the live config object and put back at the end.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.history.SightingStatus;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/**
 * A tracked species and shinies are tracked and a plain Pokémon is not; each way a record ends
 * (capture, kill, filter, despawn then expiry) reaches the world's sighting history.
 */
final class TrackingTest {
    @Test
    void tracksTrackedAndShinyAndClosesRecordsWithTheirStatus() throws Exception {
        StandInGame game = TestGame.start();
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        game.run("join sp Tracking");
        game.run("/hzkpktracer add geodude");
        game.run("spawn geodude 3 64 3");
        game.run("spawn pikachu shiny 4 64 4");
        game.run("spawn rattata 5 64 5");
        game.run("spawn zubat shiny 6 64 6");
        game.run("spawn eevee shiny 7 64 7");
        game.run("tick 5");

        // Rattata, which is neither shiny nor tracked, gets no card and no history entry.
        assertEquals(List.of("Eevee", "Geodude", "Pikachu", "Zubat"), cardNames(game));
        assertEquals(Map.of("Geodude", SightingStatus.ACTIVE, "Pikachu", SightingStatus.ACTIVE,
                "Zubat", SightingStatus.ACTIVE, "Eevee", SightingStatus.ACTIVE), history(game));

        game.run("capture 4");
        game.run("kill 5");
        game.run("tick 5");
        assertEquals(SightingStatus.CAPTURED, history(game).get("Zubat"));
        assertEquals(SightingStatus.DEFEATED, history(game).get("Eevee"));

        // Switching shiny tracking off closes the still-active Pikachu record as FILTERED.
        game.run("/hzkpktracer shiny off");
        game.run("tick 5");
        assertEquals(SightingStatus.FILTERED, history(game).get("Pikachu"));

        // With a one-second expiry, the despawned Geodude keeps a LAST_KNOWN card through 19 ticks
        // and expires on the 20th, which is one second at Minecraft's 20 ticks per second.
        config.lastKnownExpirySeconds = 1;
        game.run("despawn 1");
        game.run("tick 19");
        assertEquals(SightingStatus.LAST_KNOWN, history(game).get("Geodude"));
        assertEquals(List.of("Geodude"), cardNames(game));
        game.run("tick");
        assertEquals(SightingStatus.EXPIRED, history(game).get("Geodude"));
        assertEquals(List.of(), cardNames(game));
        // Puts back 120 seconds and shiny tracking so the shared config is not left changed.
        config.lastKnownExpirySeconds = 120;
        game.run("/hzkpktracer shiny on");
    }

    /**
     * Names are sorted so that card ranking does not affect the comparison.
     */
    private static List<String> cardNames(StandInGame game) {
        return HzkPokemonTracerClient.tracker.getCardGroups(game.client).stream().map(PokemonRecord::getDisplayName).sorted().toList();
    }

    /**
     * Entries are keyed by display name, and Collectors.toMap throws on a repeated key, which
     * cannot happen here because each species is spawned once.
     */
    private static Map<String, SightingStatus> history(StandInGame game) {
        return HzkPokemonTracerClient.cacheManager.getSightings(CacheKeyResolver.getWorldKey(game.client)).stream()
                .collect(Collectors.toMap(sighting -> sighting.displayName, sighting -> sighting.status));
    }
}
