package br.com.welbevex.hzkpokemontracer.internal.pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * Per-UUID record of a seen Pokémon's identity, traits and last reported position.
 */
public final class PokemonRecord {
    private final UUID uuid;
    private final class_2960 speciesIdentifier;
    private String nickname;
    private String displayName;
    private String description;
    private Set<String> aspects;
    private class_243 position;
    private String dimensionId;
    private boolean shiny;
    private boolean alpha;
    private boolean legendary;

    private boolean fresh;
    private long timestamp;
    /**
     * -1 means the time has not been recorded yet.
     */
    private long firstSeen = -1;
    private long lastSeen = -1;

    /**
     * A new record starts fresh, so the next recordFirstSeen call stamps it. A null description or
     * nickname is stored as "".
     */
    public PokemonRecord(UUID uuid, class_2960 speciesIdentifier, String displayName, String description, Set<String> aspects, class_243 position, String dimensionId, boolean shiny, boolean alpha, boolean legendary, long timestamp, String nickname) {
        this.uuid = uuid;
        this.speciesIdentifier = speciesIdentifier;
        this.displayName = displayName;
        this.description = description == null ? "" : description;
        this.aspects = Set.copyOf(aspects);
        this.position = position;
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.legendary = legendary;
        this.fresh = true;
        this.timestamp = timestamp;
        this.nickname = nickname == null ? "" : nickname;
    }

    /**
     * A refresh counts as a new sighting. It sets fresh again and clears both times, so the next
     * recordFirstSeen stamps firstSeen again.
     */
    public void update(String displayName, String description, Set<String> aspects, class_243 position, String dimensionId,
                       boolean shiny, boolean alpha, boolean legendary, long timestamp) {
        this.displayName = displayName;
        this.description = description == null ? "" : description;
        this.aspects = Set.copyOf(aspects);
        this.position = position;
        this.dimensionId = dimensionId;
        this.shiny = shiny;
        this.alpha = alpha;
        this.legendary = legendary;
        this.fresh = true;
        this.timestamp = timestamp;

        this.firstSeen = -1;
        this.lastSeen = -1;
    }

    /**
     * Only the first call after construction or update has any effect. Later calls are ignored
     * until the next update.
     */
    public void recordFirstSeen(long now) {
        if (!fresh) {
            return;
        }
        fresh = false;
        firstSeen = now;
        lastSeen = -1;
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_2960 getSpeciesIdentifier() {
        return speciesIdentifier;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Null is stored as "", so getNickname never returns null.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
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

    public boolean isLegendary() {
        return legendary;
    }

    public boolean isFresh() {
        return fresh;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
