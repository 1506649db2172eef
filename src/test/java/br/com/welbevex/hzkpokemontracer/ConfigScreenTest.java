package br.com.welbevex.hzkpokemontracer;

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
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class ConfigScreenTest {
    @Test
    void eachTabOpensItsPage() throws Exception {
        StandInGame game = open("Screen pages");
        Map<String, String> pageWidgets = Map.of("HUD", "Move HUD", "Radar", "Edit rare list", "Pokémon", "Clear profile",
                "Profiles", "Create", "History", "Clear history", "Adv.", "Reset everything", "General", "Lock nearest");

        for (String tab : List.of("HUD", "Radar", "Pokémon", "Profiles", "History", "Adv.", "General")) {
            click(game, tab);
            class_339 openTab = widget(game, tab, false);
            assertFalse(openTab.field_22763, tab + " is the open tab");
            assertNotNull(widget(game, pageWidgets.get(tab), true), tab + " shows its page");
        }
        game.run("esc");
    }

    @Test
    void aToggleFlipsItsSettingAndDoneSavesTheFile() throws Exception {
        StandInGame game = open("Screen done");

        click(game, "Glow: On");
        assertFalse(HzkPokemonTracerClient.configManager.getConfig().glowEnabled);
        assertNotNull(widget(game, "Glow: Off", true));
        click(game, "Done");

        assertNull(game.client.field_1755);
        String saved = Files.readString(Path.of("config/hzkpokemontracer/config.json"));
        assertFalse(JsonParser.parseString(saved).getAsJsonObject().get("glowEnabled").getAsBoolean());
    }

    @Test
    void pokemonPageAddsSpeciesAndProfilesPageCreatesAProfile() throws Exception {
        StandInGame game = open("Screen lists");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        String worldKey = CacheKeyResolver.getWorldKey(game.client);

        click(game, "Pokémon");
        click(game, "Add");
        assertTrue(game.frame().texts().contains("Enter a valid Pokémon name."));
        click(game, "Pokémon name");
        game.run("type Vulpix Alola");
        click(game, "Add");
        assertTrue(game.frame().texts().containsAll(List.of("Now tracking vulpix-alola.", "vulpix-alola")));
        assertEquals(List.of("vulpix-alola"), List.copyOf(config.getActiveTrackedSpecies(worldKey)));

        click(game, "Profiles");
        click(game, "Profile name");
        game.run("type Hunt");
        click(game, "Create");
        assertTrue(game.frame().texts().contains("Profile created: Hunt"));
        assertEquals("Hunt", config.getActiveProfile(worldKey));
        assertTrue(config.getActiveTrackedSpecies(worldKey).isEmpty());
        game.run("esc");
    }

    private static StandInGame open(String world) throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp " + world);
        game.run("/hzkpktracer config");
        game.run("tick");
        return game;
    }

    /** The open screen's first widget whose label starts with the text and whose active flag is as given. */
    private static class_339 widget(StandInGame game, String label, boolean active) {
        for (class_364 child : game.client.field_1755.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22763 == active && widget.method_25369().getString().startsWith(label)) {
                return widget;
            }
        }
        throw new AssertionError("no " + (active ? "active" : "inactive") + " widget " + label + " in\n" + game.run("screen"));
    }

    private static void click(StandInGame game, String label) {
        class_339 widget = widget(game, label, true);
        game.run("click " + (widget.method_46426() + widget.method_25368() / 2) + " " + (widget.method_46427() + widget.method_25364() / 2));
    }
}
