package br.com.welbevex.hzkpokemontracer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_339;
import net.minecraft.class_364;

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

    /** Joins a single-player world of that name and opens the config screen, as /hzkpktracer config does. */
    static StandInGame openConfig(String world) throws Exception {
        StandInGame game = start();
        game.run("join sp " + world);
        game.run("/hzkpktracer config");
        game.run("tick");
        return game;
    }

    /** The open screen's first widget whose label starts with the text and whose active flag is as given. */
    static class_339 widget(StandInGame game, String label, boolean active) {
        for (class_364 child : game.client.field_1755.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22763 == active && widget.method_25369().getString().startsWith(label)) {
                return widget;
            }
        }
        throw new AssertionError("no " + (active ? "active" : "inactive") + " widget " + label + " in\n" + game.run("screen"));
    }

    /** Clicks the middle of the open screen's first active widget whose label starts with the text. */
    static void click(StandInGame game, String label) {
        class_339 widget = widget(game, label, true);
        game.run("click " + (widget.method_46426() + widget.method_25368() / 2) + " " + (widget.method_46427() + widget.method_25364() / 2));
    }
}
