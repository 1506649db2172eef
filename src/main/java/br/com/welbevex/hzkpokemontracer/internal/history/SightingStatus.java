/*
 * Lifecycle states of a sighting, each with the translation key used to show it. Gson stores the
 * constant name in the history files by default. SightingHistoryStore gives new records ACTIVE,
 * turns ACTIVE and LAST_KNOWN into SESSION_ENDED at session end, and uses SESSION_ENDED for loaded
 * records that have no status.
 */
package br.com.welbevex.hzkpokemontracer.internal.history;

public enum SightingStatus {
    ACTIVE("hzkpokemontracer.history.status.active"),
    LAST_KNOWN("hzkpokemontracer.history.status.last_known"),
    CAPTURED("hzkpokemontracer.history.status.captured"),
    DEFEATED("hzkpokemontracer.history.status.defeated"),
    DESPAWNED("hzkpokemontracer.history.status.despawned"),
    EXPIRED("hzkpokemontracer.history.status.expired"),
    FILTERED("hzkpokemontracer.history.status.filtered"),
    SESSION_ENDED("hzkpokemontracer.history.status.session_ended");

    private final String translationKey;

    SightingStatus(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getTranslationKey() {
        return translationKey;
    }
}
