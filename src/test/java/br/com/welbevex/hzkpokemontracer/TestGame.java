package br.com.welbevex.hzkpokemontracer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.StandInGame;

/**
 * Starts the stand-in game once per test JVM (each test class runs in its own), after removing the
 * config and save folders an earlier run left in the working folder.
 */
final class TestGame {
    private static StandInGame game;

    private TestGame() {
    }

    static synchronized StandInGame start() throws Exception {
        if (game == null) {
            delete(Path.of("config"));
            delete(Path.of("saves"));
            game = new StandInGame();
        }
        return game;
    }

    static void delete(Path folder) throws IOException {
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }
}
