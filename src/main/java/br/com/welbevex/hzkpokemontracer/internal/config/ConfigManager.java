/*
 * Holds one in-memory ModConfig and keeps it in step with config.json inside a hzkpokemontracer
 * folder under Fabric's config directory. initialize is meant to run first. It loads the file when
 * one exists, runs migrate and then sanitize, and writes the result back, so a successful start
 * leaves an upgraded, clamped file on disk. Callers read and change the object through getConfig
 * and persist it with saveFile. Read and write errors are logged rather than thrown, and a failed
 * load falls back to defaults.
 */
package br.com.welbevex.hzkpokemontracer.internal.config;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.util.BrokenFileMover;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    /**
     * Pretty printing writes one field per line. With HTML escaping off, characters such as < or &
     * in profile or species names are written as-is instead of as unicode escapes.
     */
    private static final Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final Path configPath = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("hzkpokemontracer")
            .resolve("config.json");

    private ModConfig config = new ModConfig();

    public ModConfig getConfig() {
        return config;
    }

    public void initialize() {
        try {
            Files.createDirectories(configPath.getParent());

            // A missing file is not an error: the defaults stay in place and saveFile below writes
            // them out.
            if (Files.isRegularFile(configPath)) {
                loadFile();
            }

            config.migrate();
            config.sanitize();
            saveFile();
        } catch (Exception exception) {
            HzkPokemonTracerClient.LOGGER.error("Failed to initialize HzkPokemonTracer configuration", exception);
            config = new ModConfig();
            config.migrate();
            config.sanitize();
        }
    }

    private void loadFile() {
        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            // Gson fills a ModConfig built through its no-arg constructor, so keys absent from the
            // file keep their field defaults. An empty file gives null, which is turned into the
            // error below.
            ModConfig loaded = gson.fromJson(reader, ModConfig.class);

            if (loaded == null) {
                throw new IllegalStateException("Configuration file contains no object");
            }

            config = loaded;
        } catch (Exception exception) {
            // Keep a copy of the unreadable file before falling back to defaults
            try {
                Path path = BrokenFileMover.renameAsBroken(configPath);
                HzkPokemonTracerClient.LOGGER.error(
                        "Invalid HzkPokemonTracer configuration. Backup created at {}",
                        path,
                        exception
                );
            } catch (Exception backupException) {
                exception.addSuppressed(backupException);
                HzkPokemonTracerClient.LOGGER.error(
                        "Invalid HzkPokemonTracer configuration and backup failed",
                        exception
                );
            }

            // The reset runs even when the backup step fails, so initialize always goes on with a
            // non-null object.
            config = new ModConfig();
        }
    }

    public void saveFile() {
        // Clamping before serializing keeps out-of-range values out of the file, even when a
        // caller set a field directly.
        config.sanitize();

        try {
            Files.createDirectories(configPath.getParent());
            // For config.json this gives config.json.tmp in the same folder. Keeping the source
            // and target in one directory lets the move below replace the file in one step.
            Path tempPath = configPath.resolveSibling(configPath.getFileName() + ".tmp");

            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                gson.toJson(config, writer);
            }

            // Prefer an atomic replace; fall back to a plain replace where unsupported
            try {
                Files.move(
                        tempPath,
                        configPath,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                );
            } catch (IOException moveException) {
                Files.move(tempPath, configPath, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception exception) {
            // The in-memory config is left unchanged, so the next successful save still writes
            // everything.
            HzkPokemonTracerClient.LOGGER.error("Failed to save HzkPokemonTracer configuration", exception);
        }
    }
}
