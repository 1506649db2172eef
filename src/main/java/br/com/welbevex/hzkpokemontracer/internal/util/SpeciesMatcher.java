/*
 * Decides whether a free-text query names a Pokemon's species or its current form. The query and
 * each candidate identifier pass through toSlug, so case, accents, spaces and hyphens do not
 * matter. Base identifiers are tried first; for a non-standard form, species identifiers joined
 * with each form name and regional alias come next, and the Pokemon's own showdownId is tried
 * last.
 */
package br.com.welbevex.hzkpokemontracer.internal.util;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2960;

public final class SpeciesMatcher {
   private SpeciesMatcher() {
   }

   /**
    * Null gives "". Example: " Mr. Mime-Jr " becomes "mr._mime_jr"; colons and dots survive, and
    * underscores at either end are kept.
    */
   public static String toSlug(String value) {
      if (value == null) {
         return "";
      } else {
         String slug = stripAccents(value.trim()).toLowerCase(Locale.ROOT);
         slug = slug.replace(' ', '_').replace('-', '_');
         slug = slug.replaceAll("[^a-z0-9_:.]", "");
         slug = slug.replaceAll("_+", "_");
         return slug;
      }
   }

   /**
    * Collapses repeated colons and strips edge hyphens: "cobblemon::Alolan_Form_" gives
    * "cobblemon:alolan-form".
    */
   public static String toHyphenated(String value) {
      if (value == null) {
         return "";
      } else {
         String hyphenated = stripAccents(value.trim()).toLowerCase(Locale.ROOT);
         hyphenated = hyphenated.replace('_', '-').replace(' ', '-');
         hyphenated = hyphenated.replaceAll("[^a-z0-9:.-]", "");
         hyphenated = hyphenated.replaceAll("-+", "-");
         hyphenated = hyphenated.replaceAll(":+", ":");

         while (hyphenated.startsWith("-")) {
            hyphenated = hyphenated.substring(1);
         }

         while (hyphenated.endsWith("-")) {
            hyphenated = hyphenated.substring(0, hyphenated.length() - 1);
         }

         return hyphenated;
      }
   }

   public static String stripNamespace(String value) {
      String hyphenated = toHyphenated(value);
      // Only the text after the last colon is kept, so "a:b:c" gives "c".
      int colonIndex = hyphenated.lastIndexOf(':');
      return colonIndex >= 0 ? hyphenated.substring(colonIndex + 1) : hyphenated;
   }

   public static boolean matchesSpecies(String query, Pokemon pokemon) {
      if (pokemon != null && pokemon.getSpecies() != null) {
         // A blank slug, from a null query or from text made only of dropped characters, never
         // matches.
         String querySlug = toSlug(query);
         if (querySlug.isBlank()) {
            return false;
         } else {
            Species species = pokemon.getSpecies();
            class_2960 identifier = species.getResourceIdentifier();
            if (identifier == null) {
               return false;
            } else {
               String fullId = identifier.toString();
               String path = identifier.method_12832();
               // Query "Mr Mime" and candidate "mr-mime" both slug to "mr_mime", so they compare
               // equal.
               if (matchesAnyId(querySlug, fullId, path, species.getName(), species.showdownId())) {
                  return true;
               } else {
                  FormData form = pokemon.getForm();
                  // Compared by reference; the standard form object ends the search after the base
                  // identifiers miss.
                  if (form != null && form != species.getStandardForm()) {
                     Set<String> formNames = new HashSet<>();
                     addNormalizedForm(formNames, form.getName());
                     addNormalizedForm(formNames, form.formOnlyShowdownId());

                     for (String aspect : form.getAspects()) {
                        addNormalizedForm(formNames, aspect);
                     }

                     addRegionalAliases(formNames);

                     for (String formName : formNames) {
                        // With path "vulpix" and form name "Alola", the set holds "alola" and
                        // "alolan", so "vulpix-alolan" slugs to "vulpix_alolan" and matches the
                        // query "Vulpix Alolan"; "Alolan Vulpix" does not match, because the
                        // species must come first.
                        if (matchesAnyId(querySlug, path + "-" + formName, fullId + "-" + formName, species.getName() + "-" + formName)) {
                           return true;
                        }
                     }

                     return querySlug.equals(toSlug(pokemon.showdownId()));
                  } else {
                     return false;
                  }
               }
            }
         }
      } else {
         return false;
      }
   }

   private static void addNormalizedForm(Set<String> formNames, String value) {
      String formName = stripNamespace(value);
      // Placeholder names are skipped so they never build candidates like "vulpix-normal"; the set
      // drops duplicates coming from the name, the showdown id and the aspects.
      if (!formName.isBlank() && !formName.equals("standard") && !formName.equals("normal") && !formName.equals("base")) {
         formNames.add(formName);
      }
   }

   // Adds both spellings of regional form names so either one matches
   private static void addRegionalAliases(Set<String> formNames) {
      if (formNames.contains("alola")) {
         formNames.add("alolan");
      }

      if (formNames.contains("alolan")) {
         formNames.add("alola");
      }

      if (formNames.contains("galar")) {
         formNames.add("galarian");
      }

      if (formNames.contains("galarian")) {
         formNames.add("galar");
      }

      if (formNames.contains("hisui")) {
         formNames.add("hisuian");
      }

      if (formNames.contains("hisuian")) {
         formNames.add("hisui");
      }

      if (formNames.contains("paldea")) {
         formNames.add("paldean");
      }

      if (formNames.contains("paldean")) {
         formNames.add("paldea");
      }
   }

   private static boolean matchesAnyId(String querySlug, String... candidates) {
      for (String candidate : candidates) {
         // Null candidates, such as a missing name or showdown id, are skipped.
         if (candidate != null && querySlug.equals(toSlug(candidate))) {
            return true;
         }
      }

      return false;
   }

   private static String stripAccents(String value) {
      // NFD splits "é" into "e" plus a combining mark, which \p{M} removes, so "Flabébé" becomes
      // "Flabebe".
      String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
      return decomposed.replaceAll("\\p{M}+", "");
   }
}
