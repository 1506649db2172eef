package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** A new alpha shiny in BOTH mode rings the alpha sound, then the shiny chime 8 ticks later. */
final class SoundTest {
    @Test
    void alphaShinyPlaysAlphaThenChimeAndNothingWithSoundOff() throws Exception {
        StandInGame game = TestGame.start();
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        assertEquals(ModConfig.CombinedSoundMode.BOTH, config.combinedSoundMode);
        game.run("join sp Sounds");
        game.run("spawn onix aspects=alpha shiny 3 64 3");

        assertEquals(List.of("0 minecraft:block.bell.use 1.35 1.00", "8 cobblemon:particle.wild_shiny_chime 1.55 1.00"), soundsOver(game, 30));

        config.soundEnabled = false;
        game.run("spawn onix aspects=alpha shiny -3 64 3");
        assertEquals(List.of(), soundsOver(game, 30));
        config.soundEnabled = true;
    }

    /** Each sound line over that many single ticks, prefixed by its tick counted from the first sound's. */
    private static List<String> soundsOver(StandInGame game, int ticks) {
        List<String> sounds = new ArrayList<>();
        int first = -1;
        for (int tick = 0; tick < ticks; tick++) {
            for (String line : game.run("tick").lines().filter(line -> line.startsWith("[sound] ")).toList()) {
                first = first < 0 ? tick : first;
                sounds.add((tick - first) + " " + line.substring(8));
            }
        }
        return sounds;
    }
}
