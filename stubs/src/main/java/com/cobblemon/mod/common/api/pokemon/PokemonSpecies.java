// Stand-in for Cobblemon's PokemonSpecies: the species registry, filled by the stand-in game or a test.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PokemonSpecies {
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    /** Every registered species, in registration order. */
    public static synchronized Collection<Species> getSpecies() {
        return List.copyOf(SPECIES.values());
    }

    /** Registers a species under its resource identifier, replacing one with the same identifier. */
    public static synchronized Species register(Species species) {
        SPECIES.put(species.getResourceIdentifier().toString(), species);
        return species;
    }

    /** The species registered under this identifier ("namespace:path"), or null. */
    public static synchronized Species get(String identifier) {
        return SPECIES.get(identifier);
    }
}
