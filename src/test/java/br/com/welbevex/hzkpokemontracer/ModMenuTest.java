/*
 * Checks that the config screen opened through the modmenu command goes back to whatever screen
 * was current when it opened. That screen is either a HudPositionScreen set as the parent or no
 * screen at all. The current screen is read from game.client.field_1755, and esc closes the config
 * screen.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.com.welbevex.hzkpokemontracer.gui.HudPositionScreen;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;

import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

final class ModMenuTest {
    @Test
    void modMenuFactoryOpensTheConfigScreenOverTheGivenParent() throws Exception {
        StandInGame game = TestGame.start();
        game.run("join sp Mod menu");
        class_437 parent = new HudPositionScreen(null);
        game.client.method_1507(parent);

        game.run("modmenu");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        game.run("esc");
        assertSame(parent, game.client.field_1755);

        // Clearing the screen first tests the null-parent case, where closing must leave no screen
        // rather than the earlier parent.
        game.client.method_1507(null);
        game.run("modmenu");
        assertInstanceOf(TracerConfigScreen.class, game.client.field_1755);
        game.run("esc");
        assertNull(game.client.field_1755);
    }
}
