/*
 * Follows one live Pokémon for drawing, keeping two position samples from its attached entity so a
 * frame can be drawn between them. trackEntity attaches the entity and snaps both samples to its
 * position. updatePosition, called with the current tick count, advances the pair once per new
 * tick and otherwise only refreshes the latest sample. getInterpolatedPosition then combines the
 * two samples using the frame's partial tick. Descriptive fields come from the constructor and
 * update and do not affect the position samples.
 */
package br.com.welbevex.hzkpokemontracer.internal.pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

public final class TrackedPokemon {
    private final UUID uuid;
    private final class_2960 speciesIdentifier;

    private long timestamp;

    private String displayName;
    private String showdownId;
    private Set<String> aspects;
    private Set<String> labels;

    /**
     * Both samples start at the constructor's position, so smoothing returns that point until the
     * samples advance.
     */
    private class_243 currentPosition;
    private class_243 previousPosition;
    private String dimensionId;

    private class_1297 trackedEntity;
    private boolean shiny;
    private boolean alpha;
    private boolean trackedByConfig;
    /**
     * This is the tick of the last sample advance, and it starts at the constructor's timestamp.
     * An updatePosition call whose gameTicks equals that value only overwrites currentPosition.
     */
    private long lastTick;

    public TrackedPokemon(UUID uuid, class_2960 speciesIdentifier, String displayName, String showdownId, Set<String> aspects, Set<String> labels, class_243 position, String dimensionId, boolean shiny, boolean alpha, boolean trackedByConfig, long timestamp) {
        this.uuid = uuid;
        this.speciesIdentifier = speciesIdentifier;
        this.displayName = displayName;
        this.showdownId = showdownId == null ? "" : showdownId;
        // Set.copyOf throws on a null set or null elements and yields unmodifiable copies of
        // aspects and labels.
        this.aspects = Set.copyOf(aspects);
        this.labels = Set.copyOf(labels);
        this.previousPosition = position;
        this.currentPosition = position;
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.trackedByConfig = trackedByConfig;
        this.timestamp = timestamp;
        this.lastTick = timestamp;
    }

    /**
     * The position samples, timestamp, lastTick and the attached entity are left untouched.
     * Positions change only through trackEntity and updatePosition.
     */
    public void update(String displayName, String showdownId, Set<String> aspects, Set<String> labels, String dimensionId,
                       boolean shiny, boolean alpha, boolean trackedByConfig) {
        this.displayName = displayName;
        this.showdownId = showdownId == null ? "" : showdownId;
        this.aspects = Set.copyOf(aspects);
        this.labels = Set.copyOf(labels);
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.trackedByConfig = trackedByConfig;
    }

    public void trackEntity(class_1297 entity) {
        // The check compares by reference, so passing the already attached entity keeps the
        // current samples. A different entity snaps both samples to it, so the first frames do not
        // blend from the old entity's spot.
        if (this.trackedEntity == entity) {
            return;
        }

        this.trackedEntity = entity;
        if (entity != null) {
            class_243 current = entity.method_19538();
            previousPosition = current;
            currentPosition = current;
        }
    }

    public void updatePosition(long gameTicks) {
        // With no entity, or when method_31481 returns true, the samples stay frozen at their last
        // values.
        if (trackedEntity == null || trackedEntity.method_31481()) {
            return;
        }

        class_243 nextPosition = trackedEntity.method_19538();
        // The previous position only advances once per tick, so interpolation spans a full tick.
        if (gameTicks != lastTick) {
            previousPosition = currentPosition;
            currentPosition = nextPosition;
            lastTick = gameTicks;
            return;
        }

        // Example: with lastTick 10, previous A and current B, a call with tick 11 and entity at C
        // gives previous B and current C. A second call in tick 11 with entity at D keeps previous
        // B and sets current D.
        currentPosition = nextPosition;
    }

    /**
     * Without smoothing, the stored currentPosition is returned. With smoothing, a new class_243
     * is built per call by feeding t (partialTicks after method_15363 with 0 and 1) to
     * method_16436 for each axis between previousPosition and currentPosition.
     */
    public class_243 getInterpolatedPosition(float partialTicks, boolean smoothing) {
        if (!smoothing) {
            return currentPosition;
        }

        float t = class_3532.method_15363(partialTicks, 0.0F, 1.0F);
        return new class_243(
                class_3532.method_16436(t, previousPosition.field_1352, currentPosition.field_1352),
                class_3532.method_16436(t, previousPosition.field_1351, currentPosition.field_1351),
                class_3532.method_16436(t, previousPosition.field_1350, currentPosition.field_1350)
        );
    }

    /**
     * Scans every label and ignores case. An empty label set, or a null labelName, gives false.
     */
    public boolean hasLabel(String labelName) {
        for (String label : labels) {
            if (label.equalsIgnoreCase(labelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes only timestamp. lastTick, which drives sample advancing, is left alone.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_2960 getSpeciesIdentifier() {
        return speciesIdentifier;
    }

    public long getTimestamp() {
        return timestamp;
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

    public class_243 getCurrentPosition() {
        return currentPosition;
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
}
