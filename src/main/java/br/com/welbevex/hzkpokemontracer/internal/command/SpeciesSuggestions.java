/*
 * Builds tab-completion lists for the tracer's chat commands: every species known to
 * PokemonSpecies with its extra forms, the species tracked in the current world's active profile,
 * and that world's profile names. Species and tracked names share suggestMatches, which normalizes
 * both the typed text and each option with SpeciesMatcher.toHyphenated before a prefix test.
 * Profile names are matched case-insensitively but offered in their stored spelling. Nothing is
 * cached, so the species list is rebuilt from the registry on every completion request.
 */
package br.com.welbevex.hzkpokemontracer.internal.command;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class SpeciesSuggestions {
    private SpeciesSuggestions() {
    }

    public static CompletableFuture<Suggestions> suggestAllSpecies(SuggestionsBuilder builder) {
        return suggestMatches(builder, collectSpeciesNames());
    }

    public static CompletableFuture<Suggestions> suggestProfiles(SuggestionsBuilder builder) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

        // An empty or blank remainder offers every profile; otherwise a profile is kept when its
        // lowercased name starts with the lowercased text, e.g. "Ca" matches "caves".
        for (String profile : HzkPokemonTracerClient.configManager.getConfig().getProfiles(worldKey).keySet()) {
            if (remaining.isBlank() || profile.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(profile);
            }
        }

        return builder.buildFuture();
    }

    public static CompletableFuture<Suggestions> suggestTrackedSpecies(SuggestionsBuilder builder) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        return suggestMatches(builder, config.getActiveTrackedSpecies(worldKey));
    }

    private static CompletableFuture<Suggestions> suggestMatches(SuggestionsBuilder builder, Collection<String> options) {
        String remaining = SpeciesMatcher.toHyphenated(builder.getRemaining());

        for (String option : options) {
            String normalized = SpeciesMatcher.toHyphenated(option);
            if (normalized.isBlank()) {
                continue;
            }

            if (remaining.isBlank() || normalized.startsWith(remaining)) {
                // The normalized form, not the raw option, is what gets offered, so the completed
                // text is always the hyphenated spelling.
                builder.suggest(normalized);
            }
        }

        return builder.buildFuture();
    }

    private static Set<String> collectSpeciesNames() {
        // TreeSet keeps the result sorted and drops a name produced twice, such as a form name
        // that equals another species' name.
        Set<String> names = new TreeSet<>();

        // Any Throwable ends collection early; names already added stay in the set and are still
        // returned, so a failure yields a partial or empty list.
        try {
            var allSpecies = PokemonSpecies.getSpecies();
            Map<String, Integer> speciesCounts = new HashMap<>();

            // First pass only counts how many species share each hyphenated path, so the second
            // pass can tell whether a path is unique before naming anything.
            for (Species species : allSpecies) {
                class_2960 resourceIdentifier = species.getResourceIdentifier();
                if (resourceIdentifier == null) {
                    continue;
                }

                String slug = SpeciesMatcher.toHyphenated(resourceIdentifier.method_12832());
                speciesCounts.merge(slug, 1, Integer::sum);
            }

            for (Species species : allSpecies) {
                addSpeciesNames(names, speciesCounts, species);
            }
        } catch (Throwable ignored) {
        }

        return names;
    }

    private static void addSpeciesNames(Set<String> names, Map<String, Integer> speciesCounts, Species species) {
        class_2960 resourceIdentifier = species.getResourceIdentifier();
        if (resourceIdentifier == null) {
            return;
        }

        String namespace = SpeciesMatcher.toHyphenated(resourceIdentifier.method_12836());
        String simpleName = SpeciesMatcher.toHyphenated(resourceIdentifier.method_12832());
        if (simpleName.isBlank()) {
            return;
        }

        // Only non-cobblemon species whose path is shared with another species get the namespace prefix
        boolean duplicated = speciesCounts.getOrDefault(simpleName, 0) != 1;
        String shortName = duplicated && !"cobblemon".equals(namespace) ? namespace + ":" + simpleName : simpleName;
        names.add(shortName);

        FormData standardForm = species.getStandardForm();
        // The standard form is skipped by identity, and the rest are named as shortName plus "-"
        // plus the stripped form name, which is not passed through toHyphenated.
        for (FormData form : species.getForms()) {
            if (form == null || form == standardForm) {
                continue;
            }

            String formName = SpeciesMatcher.stripNamespace(form.getName());
            if (formName.isBlank() || isStandardFormName(formName)) {
                continue;
            }

            names.add(shortName + "-" + formName);
        }
    }

    private static boolean isStandardFormName(String formName) {
        String normalized = formName.toLowerCase(Locale.ROOT);
        // Case-insensitive: "Normal" and "BASE" match, and any name ending in "-bias", such as
        // "female-bias", is treated as standard and gets no suggestion of its own.
        return normalized.equals("standard") || normalized.equals("normal") || normalized.equals("base") || normalized.endsWith("-bias");
    }
}
