// Stand-in for Cobblemon's PokemonSpecies: the species registry, filled by the stand-in game or a test.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();
    private static final List<Species> UNIDENTIFIED = new ArrayList<>();

    private PokemonSpecies() {
    }

    /** Every registered species, in registration order; a snapshot, not a live view. */
    public static synchronized Collection<Species> getSpecies() {
        List<Species> all = new ArrayList<>(SPECIES.values());
        all.addAll(UNIDENTIFIED);
        return List.copyOf(all);
    }

    /**
     * Registers a species under its resource identifier, replacing one registered under the same
     * identifier. A species without identifier is kept too, as a broken data pack can give one.
     */
    public static synchronized Species register(Species species) {
        if (species.getResourceIdentifier() == null) {
            UNIDENTIFIED.add(species);
        } else {
            SPECIES.put(species.getResourceIdentifier().toString(), species);
        }
        return species;
    }

    public static synchronized Species getByIdentifier(class_2960 identifier) {
        return identifier == null ? null : SPECIES.get(identifier.toString());
    }

    /**
     * Finds a species by its identifier path, e.g. "pikachu", ignoring case. One in the
     * "cobblemon" namespace wins over others of the same path; null when there is none.
     */
    public static synchronized Species getByName(String name) {
        String path = name.toLowerCase(Locale.ROOT);
        Species found = null;
        for (Species species : SPECIES.values()) {
            class_2960 identifier = species.getResourceIdentifier();
            if (identifier.method_12832().equals(path)) {
                if ("cobblemon".equals(identifier.method_12836())) {
                    return species;
                }
                if (found == null) {
                    found = species;
                }
            }
        }
        return found;
    }

    /** Empties the registry. */
    public static synchronized void clear() {
        SPECIES.clear();
        UNIDENTIFIED.clear();
    }
}
