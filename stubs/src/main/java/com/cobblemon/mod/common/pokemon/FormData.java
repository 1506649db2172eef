// Stand-in for Cobblemon's FormData: one form of a species, as plain data.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.Set;

public class FormData {
    private final String name;
    private final List<String> aspects;
    private final Set<String> labels;

    /** aspects are the aspects that select this form, e.g. "alolan"; labels e.g. "legendary". */
    public FormData(String name, List<String> aspects, Set<String> labels) {
        this.name = name;
        this.aspects = List.copyOf(aspects);
        this.labels = Set.copyOf(labels);
    }

    public String getName() {
        return name;
    }

    /** The form name alone as a showdown id, e.g. "Alola" gives "alola". */
    public String formOnlyShowdownId() {
        return ShowdownIds.of(name);
    }

    public List<String> getAspects() {
        return aspects;
    }

    public Set<String> getLabels() {
        return labels;
    }

    @Override
    public String toString() {
        return name;
    }
}
