/*
 * Clicks through the config screen with the TestGame helpers openConfig, click and widget, and
 * checks both what the screen shows and what ends up in the config. A tab counts as open when its
 * own button is inactive and a widget unique to its page is present. Toggles change the config at
 * once, while Done closes the screen and writes the file. The Pokémon and Profiles pages edit the
 * active profile for the world key from CacheKeyResolver.
 */
package br.com.welbevex.hzkpokemontracer;

import static br.com.welbevex.hzkpokemontracer.TestGame.click;
import static br.com.welbevex.hzkpokemontracer.TestGame.widget;
import static br.com.welbevex.hzkpokemontracer.TestGame.openConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class ConfigScreenTest {
    @Test
    void eachTabOpensItsPage() throws Exception {
        StandInGame game = openConfig("Screen pages");
        // Maps each tab to a widget label that only its page has.
        Map<String, String> pageWidgets = Map.of("HUD", "Move HUD", "Radar", "Edit rare list", "Pokémon", "Clear profile",
                "Profiles", "Create", "History", "Clear history", "Adv.", "Reset everything", "General", "Lock nearest");

        for (String tab : List.of("HUD", "Radar", "Pokémon", "Profiles", "History", "Adv.", "General")) {
            click(game, tab);
            class_339 openTab = widget(game, tab, false);
            // The open tab is the one whose button is left inactive.
            assertFalse(openTab.field_22763, tab + " is the open tab");
            assertNotNull(widget(game, pageWidgets.get(tab), true), tab + " shows its page");
        }
        game.run("esc");
    }

    @Test
    void aToggleFlipsItsSettingAndDoneSavesTheFile() throws Exception {
        StandInGame game = openConfig("Screen done");

        click(game, "Glow: On");
        // The toggle updates the config on click, before Done is pressed, and its label switches
        // to Off.
        assertFalse(HzkPokemonTracerClient.configManager.getConfig().glowEnabled);
        assertNotNull(widget(game, "Glow: Off", true));
        click(game, "Done");

        assertNull(game.client.field_1755);
        String saved = Files.readString(Path.of("config/hzkpokemontracer/config.json"));
        // Done writes the changed value to the config file.
        assertFalse(JsonParser.parseString(saved).getAsJsonObject().get("glowEnabled").getAsBoolean());
    }

    @Test
    void pokemonPageAddsSpeciesAndProfilesPageCreatesAProfile() throws Exception {
        StandInGame game = openConfig("Screen lists");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        String worldKey = CacheKeyResolver.getWorldKey(game.client);

        click(game, "Pokémon");
        click(game, "Add");
        // Pressing Add with an empty name field shows the error instead of adding anything.
        assertTrue(game.frame().texts().contains("Enter a valid Pokémon name."));
        click(game, "Pokémon name");
        // A space between the words normalises to a hyphen, just as an underscore does in the chat
        // command.
        game.run("type Vulpix Alola");
        click(game, "Add");
        assertTrue(game.frame().texts().containsAll(List.of("Now tracking vulpix-alola.", "vulpix-alola")));
        assertEquals(List.of("vulpix-alola"), List.copyOf(config.getActiveTrackedSpecies(worldKey)));

        click(game, "Profiles");
        click(game, "Profile name");
        game.run("type Hunt");
        click(game, "Create");
        assertTrue(game.frame().texts().contains("Profile created: Hunt"));
        // A newly created profile becomes active and starts with no tracked species.
        assertEquals("Hunt", config.getActiveProfile(worldKey));
        assertTrue(config.getActiveTrackedSpecies(worldKey).isEmpty());
        game.run("esc");
    }

}
