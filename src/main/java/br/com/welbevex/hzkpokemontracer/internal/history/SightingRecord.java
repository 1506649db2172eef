/*
 * Mutable data for one sighting, written to and read from the history JSON by Gson with the field
 * names as keys, so renaming a field stops existing files from filling it. reasonKey picks the
 * translation key that shows why the sighting was recorded.
 */
package br.com.welbevex.hzkpokemontracer.internal.history;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SightingRecord {
    public String recordId;
    public String entityUuid;
    public String speciesId;
    public String displayName;
    public Set<String> aspects = new LinkedHashSet<>();
    public boolean shiny;
    public boolean alpha;
    public boolean manuallyTracked;
    public String dimensionId;
    public double x;
    public double y;
    public double z;
    public long firstSeenEpochMillis;
    public long lastSeenEpochMillis;
    public SightingStatus status = SightingStatus.ACTIVE;

    /**
     * Checked in order: shiny and alpha together, then alpha, then shiny; a record with neither
     * gives the list key when manuallyTracked is set and the tracked key when it is not.
     */
    public String reasonKey() {
        if (alpha && shiny)   return "hzkpokemontracer.history.reason.shiny_alpha";
        if (alpha)            return "hzkpokemontracer.history.reason.alpha";
        if (shiny)            return "hzkpokemontracer.history.reason.shiny";
        return manuallyTracked ? "hzkpokemontracer.history.reason.list"
                               : "hzkpokemontracer.history.reason.tracked";
    }
}
