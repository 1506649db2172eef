package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.gui.RadarRareScreen;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_339;
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class RareScreenTest {
    @Test
    void rareScreenAddsAndRemovesEntriesAndRefusesBlankInput() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Rare list");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        game.run("/hzkpktracer config");
        game.run("tick");
        click(game, "Radar");
        click(game, "Edit rare list");
        assertInstanceOf(RadarRareScreen.class, game.client.field_1755);

        click(game, "Add");
        assertTrue(game.frame().texts().contains("Enter a valid Pokémon name."));
        click(game, "Rare Pokémon");
        game.run("type Dratini");
        click(game, "Add");
        assertTrue(game.frame().texts().containsAll(List.of("Added dratini to the rare list.", "dratini")));
        click(game, "Rare Pokémon");
        game.run("type DRATINI");
        click(game, "Add");
        assertTrue(game.frame().texts().contains("dratini is already on the rare list."));
        assertEquals(Set.of("dratini"), config.radarRareSpecies);

        click(game, "Done");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        String saved = Files.readString(Path.of("config/hzkpokemontracer/config.json"));
        assertEquals("[\"dratini\"]", JsonParser.parseString(saved).getAsJsonObject().get("radarRareSpecies").toString());

        click(game, "Edit rare list");
        click(game, "Remove");
        assertTrue(config.radarRareSpecies.isEmpty());
        assertTrue(game.frame().texts().containsAll(List.of("Removed dratini from the rare list.", "The rare list is empty.")));
    }

    /** Clicks the middle of the open screen's first active widget whose label starts with the text. */
    private static void click(StandInGame game, String label) {
        for (class_364 child : game.client.field_1755.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22763 && widget.method_25369().getString().startsWith(label)) {
                game.run("click " + (widget.method_46426() + widget.method_25368() / 2) + " " + (widget.method_46427() + widget.method_25364() / 2));
                return;
            }
        }
        throw new AssertionError("no widget " + label + " in\n" + game.run("screen"));
    }
}
