/*
 * Checks CacheKeyResolver's world keys, and the move of a server's profile and history from a bare
 * host label to its key on join. A key is lowercased, keeps dots, joins kind, name and port with
 * underscores and ends in 12 hex digits. With no world joined, the key is unknown.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class WorldKeyTest {
    /**
     * This path is relative to the working folder, which TestGame.start empties before the game
     * starts.
     */
    private static final Path HISTORY = Path.of("config/hzkpokemontracer/history");

    @Test
    void serverAndSinglePlayerWorldsGetDistinctKeys() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join mp Play.Example.net:25565");
        String server = CacheKeyResolver.getWorldKey(game.client);
        // A host that differs only in case gives the same key.
        game.run("join mp PLAY.example.NET:25565");
        assertEquals(server, CacheKeyResolver.getWorldKey(game.client));
        game.run("join sp Key World");
        String world = CacheKeyResolver.getWorldKey(game.client);
        game.run("leave");

        assertTrue(server.matches("mp_play\\.example\\.net_25565_[0-9a-f]{12}"), server);
        assertTrue(world.matches("sp_key_world_[0-9a-f]{12}"), world);
        assertEquals("unknown", CacheKeyResolver.getWorldKey(game.client));
    }

    @Test
    void dataUnderTheOldLabelMovesToTheNewKey() throws Exception {
        StandInGame game = TestGame.start();
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        String label = "old.example.net";
        // Profile, tracked species and history are all stored under the bare lowercase host before
        // any join.
        config.createProfile(label, "Raros");
        config.getActiveTrackedSpecies(label).add("dratini");
        Files.createDirectories(HISTORY);
        Files.writeString(HISTORY.resolve(label + ".json"), """
                [{"recordId": "old-1", "speciesId": "cobblemon:eevee", "displayName": "Eevee", "firstSeenEpochMillis": 1000}]
                """);

        // The host is joined in mixed case and without a port, and one tick runs before the
        // checks.
        game.run("join mp Old.Example.net");
        game.tick(1);
        String key = CacheKeyResolver.getWorldKey(game.client);

        // The label entry is gone, and its profile and species now answer under the key. The old
        // history file is removed, and its sighting is found in a file and a config entry named
        // after the key.
        assertFalse(config.trackingProfilesByServer.containsKey(label));
        assertEquals("Raros", config.getActiveProfile(key));
        assertTrue(game.run("/hzkpktracer list").contains("dratini"));
        assertEquals("old-1", HzkPokemonTracerClient.cacheManager.getSightings(key).getFirst().recordId);
        assertFalse(Files.exists(HISTORY.resolve(label + ".json")));
        assertTrue(Files.readString(HISTORY.resolve(key + ".json")).contains("old-1"));
        assertTrue(Files.readString(Path.of("config/hzkpokemontracer/config.json")).contains("\"" + key + "\""));
    }
}
