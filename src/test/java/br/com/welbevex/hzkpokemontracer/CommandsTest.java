/*
 * Drives the /hzkpktracer client commands through the test game and checks the exact chat lines
 * they print, along with the config and tracker state they change. Each test calls TestGame.start
 * and joins its own world before running commands. game.run returns what a command printed, so
 * replies are compared as whole strings, including the prefix and the trailing newline.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class CommandsTest {
    /**
     * Every chat reply from the commands begins with this text.
     */
    private static final String PREFIX = "[chat] [HzkPokemonTracer] ";

    @Test
    void speciesCommandsEditTheActiveProfileAndRefuseABlankName() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Commands species");

        // Names are lower-cased and underscores become hyphens, which is why the upper-case,
        // hyphenated name on the next line counts as a duplicate.
        assertEquals(PREFIX + "Now tracking vulpix-alola.\n", game.run("/hzkpktracer add Vulpix_Alola"));
        assertEquals(PREFIX + "vulpix-alola is already tracked.\n", game.run("/hzkpktracer add VULPIX-ALOLA"));
        // A name made only of hyphens is rejected.
        assertEquals(PREFIX + "Invalid Pokémon name.\n", game.run("/hzkpktracer add ---"));
        game.run("/hzkpktracer add pikachu");
        // The list puts pikachu before vulpix-alola, even though vulpix-alola was added first.
        assertEquals(PREFIX + "Tracked in Default: pikachu, vulpix-alola\n", game.run("/hzkpktracer list"));
        assertEquals(PREFIX + "Stopped tracking pikachu.\n", game.run("/hzkpktracer remove pikachu"));
        assertEquals(PREFIX + "pikachu is not tracked.\n", game.run("/hzkpktracer remove pikachu"));
        // Clearing empties the active profile, and a later list reports that the profile is empty.
        assertEquals(PREFIX + "Cleared the active profile.\n", game.run("/hzkpktracer clear"));
        assertEquals(PREFIX + "Profile Default has no tracked Pokémon.\n", game.run("/hzkpktracer list"));
    }

    @Test
    void togglesSetTheConfigAndStatusReportsIt() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Commands toggles");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();

        assertEquals(PREFIX + "Tracer disabled.\n", game.run("/hzkpktracer off"));
        assertEquals(PREFIX + "Radar enabled.\n", game.run("/hzkpktracer radar on"));
        assertEquals(PREFIX + "Glow disabled.\n", game.run("/hzkpktracer glow off"));
        assertEquals(PREFIX + "Shiny tracking disabled.\n", game.run("/hzkpktracer shiny off"));
        assertEquals(PREFIX + "Alpha tracking disabled.\n", game.run("/hzkpktracer alpha off"));
        // After these commands, the tracer, glow, shiny and alpha flags must all be off; the radar
        // is turned on.
        assertFalse(config.enabled || config.glowEnabled || config.shinyEnabled || config.alphaEnabled);
        // Status joins the tracer state, profile, tracked count and each toggle on one line
        // separated by bars.
        assertEquals(PREFIX + "Tracer: Off | Profile: Default | Tracked: 0 | Shiny: Off | Alpha: Off | Glow: Off | Radar: On\n",
                game.run("/hzkpktracer status"));

        game.run("/hzkpktracer on");
        game.run("/hzkpktracer radar off");
        game.run("/hzkpktracer glow on");
        game.run("/hzkpktracer shiny on");
        // "alphas" is accepted as well as "alpha".
        assertEquals(PREFIX + "Alpha tracking enabled.\n", game.run("/hzkpktracer alphas on"));
        // The bare command with no arguments prints the same status line.
        assertEquals(PREFIX + "Tracer: On | Profile: Default | Tracked: 0 | Shiny: On | Alpha: On | Glow: On | Radar: Off\n",
                game.run("/hzkpktracer"));
    }

    @Test
    void targetCommandsLockCycleAndReportTheTarget() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Commands target");

        // Both lock and status report failure before anything has spawned.
        assertEquals(PREFIX + "No Pokémon nearby to lock onto.\n", game.run("/hzkpktracer target lock"));
        assertEquals(PREFIX + "No target selected.\n", game.run("/hzkpktracer target status"));
        game.run("spawn pikachu shiny 3 64 3");
        game.run("spawn eevee shiny 9 64 9");
        game.run("tick 20");
        assertEquals(PREFIX + "Target locked.\n", game.run("/hzkpktracer target lock"));
        String first = game.run("/hzkpktracer target status");
        String second = game.run("/hzkpktracer target next");
        // Either Pokémon may be locked first, so the test only requires the loaded state, that
        // next changes the target and that previous returns to it. (?s) lets .* cross line breaks
        // in the output.
        assertTrue(first.matches("(?s).*Target: (Pikachu|Eevee) \\(loaded\\)\n"), first);
        assertFalse(first.equals(second), "next moves to the other Pokémon");
        assertEquals(first, game.run("/hzkpktracer target previous"));

        // After both Pokémon despawn and a tick passes, the target is kept and reported at its
        // last known position.
        game.run("despawn 1");
        game.run("despawn 2");
        game.run("tick");
        assertTrue(game.run("/hzkpktracer target status").endsWith("(last known position)\n"));
        assertEquals(PREFIX + "Target unlocked.\n", game.run("/hzkpktracer target unlock"));
        // Unlocking also clears the tracker's focused Pokémon, not just the chat reply.
        assertNull(HzkPokemonTracerClient.tracker.getFocusedPokemon());
    }

    @Test
    void profileCommandsAndSuggestions() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Commands profiles");
        game.run("spawn vulpix form=Alola 5 64 5");

        // Suggestions for a prefix come back space-separated and include the form name
        // vulpix-alola.
        assertEquals("vulpix vulpix-alola\n", game.run("suggest hzkpktracer add vul"));
        // The surrounding spaces are trimmed, so the profile is named Hunt, and a second create
        // with the same name fails.
        assertEquals(PREFIX + "Created profile Hunt; it is now active.\n", game.run("/hzkpktracer profile create  Hunt "));
        assertEquals(PREFIX + "Invalid or duplicate profile name.\n", game.run("/hzkpktracer profile create Hunt"));
        // The active profile is shown in brackets.
        assertEquals(PREFIX + "Profiles: Default, [Hunt]\n", game.run("/hzkpktracer profile list"));
        assertEquals("Hunt\n", game.run("suggest hzkpktracer profile select h"));
        assertEquals(PREFIX + "Profile not found.\n", game.run("/hzkpktracer profile select Nope"));
        // The default profile also answers to "padrão" without regard to case, but deleting it
        // under that name is refused.
        assertEquals(PREFIX + "Switched to profile Default.\n", game.run("/hzkpktracer profile select padrão"));
        assertEquals(PREFIX + "Could not delete that profile.\n", game.run("/hzkpktracer profile delete Padrão"));
        game.run("/hzkpktracer profile select hunt");
        // Deleting the active profile reports Default as the new active profile.
        assertEquals(PREFIX + "Profile deleted. Active profile: Default\n", game.run("/hzkpktracer profile delete hunt"));
    }

    @Test
    void screenCommandsOpenTheConfigScreenOnTheNextTick() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Commands screens");

        // Each screen command opens the config screen only on the next tick. history opens the
        // History tab and the others open General; the open tab is the line ending in
        // "(inactive)", and esc returns to no screen at all.
        for (String command : new String[] {"config", "hud", "history"}) {
            game.run("/hzkpktracer " + command);
            assertNull(game.client.field_1755, command + " waits for the next tick");
            game.run("tick");
            assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
            String openTab = game.run("screen").lines().filter(line -> line.endsWith("(inactive)")).findFirst().orElseThrow();
            assertTrue(openTab.strip().startsWith(command.equals("history") ? "History @" : "General @"), openTab);
            game.run("esc");
            assertNull(game.client.field_1755, command + " closes back to the game, not to the chat");
        }
    }
}
