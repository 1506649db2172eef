/*
 * Draws a Cobblemon profile model of a Pokémon's species into a GUI box and returns whether that
 * worked, so the caller can fall back to drawLabel, which draws two letters inside a corner frame.
 * drawModel strips the alpha aspect, tries the model, and for alpha Pokémon retries with only the
 * shiny aspect. One FloatingState per species and aspect set is cached across draws, and keys that
 * fail are logged only the first time. clearCaches empties both caches; they are concurrent static
 * collections shared by all callers.
 */
package br.com.welbevex.hzkpokemontracer.internal.radar;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.TrackedPokemon;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Quaternionf;

public final class PokemonIconRenderer {
    /**
     * Keyed by species text plus sorted aspects; each state is created on first use and reused on
     * later draws instead of being built each frame.
     */
    private static final Map<String, FloatingState> MODEL_STATES = new ConcurrentHashMap<>();
    private static final Set<String> FAILED_RENDER_KEYS = ConcurrentHashMap.newKeySet();
    /**
     * Pi divided by 180, for turning the degree angles below into radians.
     */
    private static final float DEG_TO_RAD = 0.017453292f;

    private PokemonIconRenderer() {
    }

    public static boolean drawPokemon(class_332 context, PokemonRecord pokemon, int x, int y, int width, int height) {
        return drawModel(context, pokemon.getSpeciesIdentifier(), pokemon.getAspects(), x, y, width, height);
    }

    public static boolean drawPokemon(class_332 context, TrackedPokemon pokemon, int x, int y, int width, int height) {
        return drawModel(context, pokemon.getSpeciesIdentifier(), pokemon.getAspects(), x, y, width, height);
    }

    /**
     * Example: aspects {alpha, shiny, female} are first tried as {shiny, female}, then as {shiny}.
     * For {alpha} alone both sets are empty, so there is no retry. The retry only happens when the
     * original set contains alpha in any letter case.
     */
    private static boolean drawModel(class_332 context, class_2960 species, Set<String> aspects, int x, int y, int width, int height) {
        Set<String> visualAspects = stripAlpha(aspects);
        if (tryDrawModel(context, species, visualAspects, x, y, width, height)) {
            return true;
        }
        // For alpha Pokémon, retry keeping only the shiny aspect
        if (containsIgnoreCase(aspects, "alpha")) {
            Set<String> shinyFallback = new HashSet<>();
            for (String candidate : visualAspects) {
                if ("shiny".equalsIgnoreCase(candidate)) {
                    shinyFallback.add(candidate);
                }
            }
            if (!shinyFallback.equals(visualAspects)
                    && tryDrawModel(context, species, Set.copyOf(shinyFallback), x, y, width, height)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tryDrawModel(class_332 context, class_2960 species, Set<String> aspects, int x, int y, int width, int height) {
        // The aspects are sorted so that two sets with the same elements in different iteration
        // order share one cache entry and one failure entry.
        String key = species + "|" + aspects.stream().sorted().toList();
        FloatingState state = MODEL_STATES.computeIfAbsent(key, ignored -> new FloatingState());
        state.setCurrentAspects(aspects);
        // The matrix-stack push here is matched by the pop in finally, so a render that throws
        // still leaves the stack balanced.
        context.method_51448().method_22903();
        try {
            // Moves the origin to the box's horizontal centre, 2 pixels below its top edge, at
            // depth 120.
            context.method_51448().method_22904(x + width / 2.0D, y + 2.0D, 120.0D);
            // Scale is 44% of the smaller side with a floor of 8: a 32x40 box gives about 14.1,
            // and a 16x16 box gives 7.04, raised to 8.
            float scale = Math.max(8.0f, Math.min(width, height) * 0.44f);
            // A fixed tilt of 12 degrees about X and 32 degrees about Y, the same for every icon.
            Quaternionf rotation = new Quaternionf().rotationXYZ(12.0f * DEG_TO_RAD, 32.0f * DEG_TO_RAD, 0.0f);
            PokemonGuiUtilsKt.drawProfilePokemon(
                    species,
                    context.method_51448(),
                    rotation,
                    PoseType.PROFILE,
                    state,
                    0.0f,
                    scale,
                    true,
                    false,
                    false,
                    1.0f,
                    1.0f,
                    1.0f,
                    1.0f,
                    0.0f,
                    0.0f
            );
            return true;
        } catch (Throwable throwable) {
            // Log each failing species/aspect combination only once
            if (FAILED_RENDER_KEYS.add(key)) {
                HzkPokemonTracerClient.LOGGER.warn("Falha ao renderizar o modelo/perfil de {} com aspects {}.", species, aspects, throwable);
            }
            return false;
        } finally {
            context.method_51448().method_22909();
        }
    }

    /**
     * Drops null, blank and alpha entries, alpha in any letter case, and returns an unmodifiable
     * set; null or empty input gives an empty set.
     */
    private static Set<String> stripAlpha(Set<String> aspects) {
        if (aspects == null || aspects.isEmpty()) {
            return Set.of();
        }
        Set<String> filtered = new HashSet<>();
        for (String aspect : aspects) {
            if (aspect == null || aspect.isBlank() || "alpha".equalsIgnoreCase(aspect)) {
                continue;
            }
            filtered.add(aspect);
        }
        return Set.copyOf(filtered);
    }

    private static boolean containsIgnoreCase(Set<String> aspects, String aspect) {
        if (aspects == null) {
            return false;
        }
        for (String candidate : aspects) {
            if (aspect.equalsIgnoreCase(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds up to two upper-case letters from the identifier path after turning underscores and
     * hyphens into spaces: "mr_mime" gives "MM", "pikachu" gives "PI", and a one-character path
     * stays one letter. The frame is inset 5 pixels on every side, and the text is placed at the
     * horizontal centre, 4 pixels above the vertical centre.
     */
    public static void drawLabel(class_332 context, class_327 font, class_2960 species, int x, int y, int width, int height) {
        String raw = species.method_12832()
                .replace('_', ' ')
                .replace('-', ' ')
                .trim();

        String label;
        String[] parts = raw.split("\\s+");
        if (parts.length >= 2) {
            label = (parts[0].substring(0, 1) + parts[1].substring(0, 1)).toUpperCase(Locale.ROOT);
        } else if (raw.length() >= 2) {
            label = raw.substring(0, 2).toUpperCase(Locale.ROOT);
        } else {
            label = raw.toUpperCase(Locale.ROOT);
        }

        int centerX = x + width / 2;
        int centerY = y + height / 2;
        OutlineRenderer.draw(context, x + 5, y + 5, width - 10, height - 10, ModConfig.FrameStyle.CORNERS);
        context.method_25300(font, label, centerX, centerY - 4, 0xFFE7F4FA);
    }

    /**
     * Also forgets which keys failed, so a failure after this call is logged again.
     */
    public static void clearCaches() {
        MODEL_STATES.clear();
        FAILED_RENDER_KEYS.clear();
    }
}
