/*
 * Builds Species and Pokemon objects directly, with no game running, and checks SpeciesMatcher's
 * slug helpers and matchesSpecies against ids, names and regional forms. The helpers species and
 * standard build a species with a single Normal form and a Pokemon in its standard form.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** Slugs, and which typed names match a Pokémon: its id, name, showdown id and, for regional forms, form-qualified names. */
final class SpeciesMatcherTest {
    @Test
    void slugsDropAccentsAndUnifySeparators() {
        // toSlug lowercases, keeps the dot and turns the space into an underscore; accents are
        // removed, as the é in Flabébé shows.
        assertEquals("mr._mime", SpeciesMatcher.toSlug("Mr. Mime"));
        assertEquals("flabebe", SpeciesMatcher.toSlug("Flabébé"));
        // toHyphenated trims the surrounding spaces and turns the underscore into a hyphen.
        assertEquals("galarian-form", SpeciesMatcher.toHyphenated(" Galarian_Form "));
    }

    @Test
    void matchesByIdNameShowdownIdAndFormQualifiedNames() {
        Pokemon mime = standard(species("mr_mime"));
        assertTrue(SpeciesMatcher.matchesSpecies("cobblemon:mr_mime", mime));
        assertTrue(SpeciesMatcher.matchesSpecies("Mr Mime", mime));
        // A name typed with no separator still matches mr_mime, as do the namespaced id and the
        // spaced name.
        assertTrue(SpeciesMatcher.matchesSpecies("mrmime", mime));
        // Blank input does not match.
        assertFalse(SpeciesMatcher.matchesSpecies(" ", mime));

        Species vulpix = species("vulpix");
        // The Pokemon uses an Alola form made with formNamed rather than the standard form.
        Pokemon alolan = new Pokemon(vulpix, vulpix.formNamed("Alola", List.of(), Set.of()), Set.of(), false);
        assertTrue(SpeciesMatcher.matchesSpecies("vulpix", alolan));
        assertTrue(SpeciesMatcher.matchesSpecies("vulpix-alola", alolan));
        assertTrue(SpeciesMatcher.matchesSpecies("Vulpix Alolan", alolan));
        // Another region's qualifier is refused even though the base name matches.
        assertFalse(SpeciesMatcher.matchesSpecies("vulpix-galar", alolan));

        Pokemon plain = standard(vulpix);
        assertTrue(SpeciesMatcher.matchesSpecies("vulpix", plain));
        // A form-qualified name does not match a Pokemon in the standard form.
        assertFalse(SpeciesMatcher.matchesSpecies("vulpix-alola", plain));
    }

    private static Species species(String path) {
        // Each test species has its id in the cobblemon namespace and a single form named Normal.
        return new Species(class_2960.method_60655("cobblemon", path), new FormData("Normal", List.of(), Set.of()));
    }

    private static Pokemon standard(Species species) {
        return new Pokemon(species, species.getStandardForm(), Set.of(), false);
    }
}
