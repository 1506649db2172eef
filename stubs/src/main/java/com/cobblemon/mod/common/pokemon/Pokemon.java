// Stand-in for Cobblemon's Pokemon: one Pokémon's species, form, aspects and shininess, as plain data.
package com.cobblemon.mod.common.pokemon;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Pokemon {
    private Species species;
    private FormData form;
    private Set<String> aspects = new HashSet<>();
    private boolean shiny;

    public Pokemon(Species species, FormData form, Set<String> aspects, boolean shiny) {
        this.species = species;
        this.form = form;
        this.aspects = new HashSet<>(aspects);
        this.shiny = shiny;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public boolean getShiny() {
        return shiny;
    }

    /** The species name; a Pokémon without species is shown as "???". */
    public class_5250 getDisplayName(boolean withTitle) {
        return class_2561.method_43470(species == null ? "???" : species.getName());
    }

    /**
     * The species' showdown id, followed by "-" and the form's own id for any form other than
     * the standard one, e.g. "vulpix-alola".
     */
    public String showdownId() {
        if (species == null) {
            return "";
        }
        if (form == null || form == species.getStandardForm()) {
            return species.showdownId();
        }
        return species.showdownId() + "-" + form.formOnlyShowdownId();
    }
}
