/*
 * Opens each position screen from the config screen's tabs, sets an anchor corner, drags the
 * element, and checks both the stored fractions and the saved config.json. A position is stored as
 * a fraction of the element's travel, which is the window size less the element size and two
 * margins: x = offset / (640 - width - 16). Done both saves and returns to TracerConfigScreen, so
 * the file read afterwards must match the config.
 */
package br.com.welbevex.hzkpokemontracer;

import static br.com.welbevex.hzkpokemontracer.TestGame.click;
import static br.com.welbevex.hzkpokemontracer.TestGame.openConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import br.com.welbevex.hzkpokemontracer.gui.HudPositionScreen;
import br.com.welbevex.hzkpokemontracer.gui.RadarPositionScreen;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.radar.HudRenderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** The window is 640x360; both screens keep the HUD or radar 8 px (the default margin) from the edges. */
final class PositionScreensTest {
    @Test
    void hudPositionScreenMovesTheHudByAnchorAndDragAndDoneSaves() throws Exception {
        StandInGame game = openConfig("Position hud");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        click(game, "HUD");
        click(game, "Move HUD");
        assertInstanceOf(HudPositionScreen.class, game.client.field_1755);

        click(game, "Top left");
        // Top left is stored as the fractions 0,0.
        assertEquals(0.0F, config.hudX);
        assertEquals(0.0F, config.hudY);
        // The HUD now sits at 8,8; dragging it 100 px right and 20 px down moves it by that part of its travel.
        game.run("drag 12 12 112 32");
        // A 100 px drag over a travel of 640 minus the HUD width minus 16 gives this fraction; the
        // tolerance absorbs float rounding.
        assertEquals(100.0 / (640 - HudRenderer.getHudWidth(config) - 16), config.hudX, 1e-4);
        assertEquals(20.0 / (360 - HudRenderer.getHudHeight(config) - 16), config.hudY, 1e-4);

        click(game, "Done");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        JsonObject saved = savedConfig();
        assertEquals(config.hudX, saved.get("hudX").getAsFloat());
        assertEquals(config.hudY, saved.get("hudY").getAsFloat());
    }

    @Test
    void radarPositionScreenMovesTheRadarByAnchorAndDragAndDoneSaves() throws Exception {
        StandInGame game = openConfig("Position radar");
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        click(game, "Radar");
        click(game, "Move radar");
        assertInstanceOf(RadarPositionScreen.class, game.client.field_1755);

        // Bottom right gives 1,1, and Top left is clicked after it so the drag starts from a known
        // corner.
        click(game, "Bottom right");
        assertEquals(1.0F, config.radarX);
        assertEquals(1.0F, config.radarY);
        click(game, "Top left");
        // The 152 px radar is drawn at 8,64 (kept below the header); a drag of 100,50 puts its corner at 108,114.
        game.run("drag 28 84 128 134");
        // 100 over a travel of 640 - 152 - 16 = 472 gives about 0.212.
        assertEquals(100.0 / (640 - 152 - 16), config.radarX, 1e-4);
        // Vertically the corner starts at 64, not 8, so 114 minus the 8 px margin over 360 - 152 -
        // 16 = 192 gives 106/192, about 0.552.
        assertEquals((114.0 - 8) / (360 - 152 - 16), config.radarY, 1e-4);

        click(game, "Done");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        JsonObject saved = savedConfig();
        assertEquals(config.radarX, saved.get("radarX").getAsFloat());
        assertEquals(config.radarY, saved.get("radarY").getAsFloat());
    }

    /**
     * Reads config.json relative to the working directory, so it sees what Done wrote.
     */
    private static JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("config/hzkpokemontracer/config.json"))).getAsJsonObject();
    }

}
