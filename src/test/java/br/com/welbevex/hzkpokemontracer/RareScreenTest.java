/*
 * Walks through the rare-species editor opened from the config screen's Radar tab. A blank add is
 * refused, then a name is typed into the Rare Pokémon field and added. A duplicate in different
 * case is refused, Done saves to config.json, and Remove empties the list. Clicks go through
 * TestGame.click by button or field label, and status lines are read from the next frame's texts.
 */
package br.com.welbevex.hzkpokemontracer;

import static br.com.welbevex.hzkpokemontracer.TestGame.click;
import static br.com.welbevex.hzkpokemontracer.TestGame.openConfig;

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

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class RareScreenTest {
    @Test
    void rareScreenAddsAndRemovesEntriesAndRefusesBlankInput() throws Exception {
        StandInGame game = openConfig("Rare list");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        click(game, "Radar");
        click(game, "Edit rare list");
        assertInstanceOf(RadarRareScreen.class, game.client.field_1755);

        click(game, "Add");
        assertTrue(game.frame().texts().contains("Enter a valid Pokémon name."));
        // The field is clicked before typing so that the typed text goes into it.
        click(game, "Rare Pokémon");
        game.run("type Dratini");
        click(game, "Add");
        // Names are stored in lowercase, so Dratini becomes dratini and the later DRATINI counts
        // as a duplicate.
        assertTrue(game.frame().texts().containsAll(List.of("Added dratini to the rare list.", "dratini")));
        click(game, "Rare Pokémon");
        game.run("type DRATINI");
        click(game, "Add");
        assertTrue(game.frame().texts().contains("dratini is already on the rare list."));
        // After the refused duplicate the set still holds a single entry.
        assertEquals(Set.of("dratini"), config.radarRareSpecies);

        click(game, "Done");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        String saved = Files.readString(Path.of("config/hzkpokemontracer/config.json"));
        // The saved value is compared as a JSON array string, so the set must be written as a
        // list.
        assertEquals("[\"dratini\"]", JsonParser.parseString(saved).getAsJsonObject().get("radarRareSpecies").toString());

        click(game, "Edit rare list");
        // With one entry on the list, Remove takes dratini out at once, and the change shows in
        // the config before any save.
        click(game, "Remove");
        assertTrue(config.radarRareSpecies.isEmpty());
        assertTrue(game.frame().texts().containsAll(List.of("Removed dratini from the rare list.", "The rare list is empty.")));
    }

}
