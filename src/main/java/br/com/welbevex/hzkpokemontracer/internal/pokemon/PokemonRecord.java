/*
 * Stores the last reported state of one Pokémon, identified by a UUID and species that never
 * change; update replaces every other reported field. A small lifecycle runs on top of this data.
 * Construction and update leave the record fresh with lastKnownSince and recheckStart at -1. The
 * first markLastKnown after that stamps lastKnownSince and clears fresh. recheckStart is set only
 * from outside, through setRecheckStart, and markLastKnown and update both put it back to -1.
 */
package br.com.welbevex.hzkpokemontracer.internal.pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;

public final class PokemonRecord {
    private final UUID uuid;
    private final class_2960 speciesIdentifier;
    private String recordId;
    private String displayName;
    private String showdownId;
    private Set<String> aspects;
    private class_243 position;
    private String dimensionId;
    private boolean shiny;
    private boolean alpha;
    private boolean trackedByConfig;

    /**
     * True from construction or update until the next markLastKnown. While it is false,
     * markLastKnown changes nothing.
     */
    private boolean fresh;
    private long timestamp;
    /**
     * -1 means no markLastKnown stamp since the last construction or update.
     */
    private long lastKnownSince = -1;
    /**
     * -1 means unset. This class never stores any other value here except through setRecheckStart.
     */
    private long recheckStart = -1;

    /**
     * A new record starts fresh, so the next markLastKnown call stamps it. A null showdownId or
     * recordId is stored as "".
     */
    public PokemonRecord(UUID uuid, class_2960 speciesIdentifier, String displayName, String showdownId, Set<String> aspects, class_243 position, String dimensionId, boolean shiny, boolean alpha, boolean trackedByConfig, long timestamp, String recordId) {
        this.uuid = uuid;
        this.speciesIdentifier = speciesIdentifier;
        this.displayName = displayName;
        this.showdownId = showdownId == null ? "" : showdownId;
        // Set.copyOf rejects a null set or null elements with a NullPointerException and returns
        // an unmodifiable set, so getAspects hands out a set that cannot be changed.
        this.aspects = Set.copyOf(aspects);
        this.position = position;
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.trackedByConfig = trackedByConfig;
        this.fresh = true;
        this.timestamp = timestamp;
        this.recordId = recordId == null ? "" : recordId;
    }

    /**
     * A refresh counts as a new sighting. It sets fresh again and clears both times, so the next
     * markLastKnown stamps lastKnownSince again.
     */
    public void update(String displayName, String showdownId, Set<String> aspects, class_243 position, String dimensionId,
                       boolean shiny, boolean alpha, boolean trackedByConfig, long timestamp) {
        this.displayName = displayName;
        this.showdownId = showdownId == null ? "" : showdownId;
        this.aspects = Set.copyOf(aspects);
        this.position = position;
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.trackedByConfig = trackedByConfig;
        this.fresh = true;
        this.timestamp = timestamp;

        this.lastKnownSince = -1;
        this.recheckStart = -1;
    }

    /**
     * Only the first call after construction or update records a time. For example, a record
     * created fresh and then marked at 150 gets lastKnownSince 150, and a later call at 200 leaves
     * it at 150 until update makes it fresh again.
     */
    public void markLastKnown(long now) {
        if (!fresh) {
            return;
        }
        fresh = false;
        lastKnownSince = now;
        recheckStart = -1;
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_2960 getSpeciesIdentifier() {
        return speciesIdentifier;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Null is stored as "", so getRecordId never returns null.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId == null ? "" : recordId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getShowdownId() {
        return showdownId;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public class_243 getPosition() {
        return position;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public boolean isShiny() {
        return shiny;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public boolean isTrackedByConfig() {
        return trackedByConfig;
    }

    public boolean isFresh() {
        return fresh;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLastKnownSince() {
        return lastKnownSince;
    }

    public long getRecheckStart() {
        return recheckStart;
    }

    /**
     * The value is stored without any check. It lasts only until the next markLastKnown stamp or
     * update.
     */
    public void setRecheckStart(long recheckStart) {
        this.recheckStart = recheckStart;
    }
}
