/*
 * Presses the mod's key bindings by id in a joined world and checks the action-bar text each press
 * prints and the state it leaves in the shared config or tracker. Every press issues the key and
 * then one tick, and returns the joined output of both. The second test first checks the refusals
 * with nothing nearby, then spawns two tracked Pikachu so that lock and card cycling have targets.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class KeyBindingsTest {
    @Test
    void radarKeysChangeTheRadarAndTheConfigKeyOpensTheScreen() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Keys radar");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();

        // The radar is off at the start, so the first toggle turns it on; zooming in from 96 gives
        // 64 and zooming out returns to 96.
        assertEquals("[action bar] Radar on\n", press(game, "toggle_radar"));
        assertTrue(config.radarEnabled);
        assertEquals("[action bar] Radar range: 64 blocks\n", press(game, "radar_zoom_in"));
        assertEquals(64, config.radarRange);
        assertEquals("[action bar] Radar range: 96 blocks\n", press(game, "radar_zoom_out"));
        assertEquals(96, config.radarRange);
        assertEquals("[action bar] Radar off\n", press(game, "toggle_radar"));

        // Only the screen this key leaves open is checked, not its output, and esc closes it
        // again.
        press(game, "open_config");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        game.run("esc");
    }

    @Test
    void lockAndCardKeysMoveTheFocus() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Keys focus");
        PokemonTracker tracker = HzkPokemonTracerClient.tracker;

        assertEquals("[action bar] No target nearby\n", press(game, "toggle_lock"));
        assertEquals("[action bar] No target nearby\n", press(game, "next_card"));
        assertEquals("[action bar] No group to cycle\n", press(game, "next_grouped"));

        game.run("/hzkpktracer add pikachu");
        game.run("spawn pikachu 3 64 3");
        game.run("spawn pikachu 8 64 8");
        // Twenty ticks let the tracker pick up both spawns before any key is pressed.
        game.run("tick 20");
        assertEquals("[action bar] Locked onto Pikachu\n", press(game, "toggle_lock"));
        assertNotNull(tracker.getFocusedPokemon());
        // Toggling a second time releases the lock, so nothing is focused again.
        assertEquals("[action bar] Target unlocked\n", press(game, "toggle_lock"));
        assertNull(tracker.getFocusedPokemon());

        assertEquals("[action bar] Selected Pikachu\n", press(game, "next_card"));
        assertEquals(0, tracker.getFocusedGroupSelection(game.client).getIndex());
        // With two Pikachu in one group, next_grouped moves the selection from index 0 to 1, which
        // is shown one-based as 2/2.
        assertEquals("[action bar] Group: 2/2\n", press(game, "next_grouped"));
        assertEquals(1, tracker.getFocusedGroupSelection(game.client).getIndex());
    }

    /** Presses a key; the game handles it on the next tick. */
    private static String press(StandInGame game, String key) {
        // Joining both outputs keeps the text printed during the tick, which is where the
        // action-bar line appears.
        return game.run("key " + key) + game.run("tick");
    }
}
