/*
 * Plain mutable settings object that Gson reads and writes field by field, together with
 * per-server tracking profiles and the rules that keep them consistent. Each server key maps to
 * named profiles of species sets and to one active profile name. Name lookups ignore case, missing
 * entries are created on demand, and an unknown active name falls back to the default profile.
 * ConfigManager runs migrate and then sanitize: migrate upgrades data by configRevision, and
 * sanitize clamps numbers, fills null fields and normalizes profile names. The reset methods copy
 * from a fresh instance, so the field initializers are the only place defaults live.
 */
package br.com.welbevex.hzkpokemontracer.internal.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class ModConfig {
    /**
     * Name of the profile every server keeps. getProfiles and sanitize recreate it when it is
     * missing, and deleteProfile refuses to remove it.
     */
    public static final String DEFAULT_PROFILE = "Padrão";

    /**
     * A file that lacks this key keeps 9 from the initializer, so migrate skips every upgrade step
     * for it.
     */
    public int configRevision = 9;

    public boolean enabled = true;
    public boolean shinyEnabled = true;
    public boolean alphaEnabled = true;
    public boolean glowEnabled = true;
    public boolean historyEnabled = true;

    public boolean soundEnabled = true;
    public boolean manualSoundEnabled = true;
    public boolean shinySoundEnabled = true;
    public boolean alphaSoundEnabled = true;
    public float soundVolume = 1.35F;
    public CombinedSoundMode combinedSoundMode = CombinedSoundMode.BOTH;

    public boolean showPokemonModel = true;
    public boolean showName = true;
    public boolean showDirection = true;
    public boolean showDistance = true;
    public boolean showHeight = true;
    public boolean showCoordinates = false;
    public boolean showBadges = true;
    public boolean showLastKnownText = true;
    public boolean showLastSeenTime = true;
    public boolean dimLastKnownCard = true;
    public boolean showTargetLock = true;
    public boolean showCardBackground = true;
    public boolean groupDuplicateSpecies = true;
    public boolean showGroupLegend = true;
    public boolean groupSwitchAnimation = true;

    public HudLayout hudLayout = HudLayout.VERTICAL;
    public FrameStyle frameStyle = FrameStyle.CORNERS;

    /**
     * hudX and hudY are fractions that sanitize clamps to 0..1; HudAnchor sets them in steps of
     * 0.5.
     */
    public float hudScale = 1.0F;
    public float hudX = 1.0F;
    public float hudY = 0.08F;
    public int hudMargin = 8;
    public int maxCards = 6;

    public int historyLimit = 500;
    public int scanIntervalTicks = 5;
    public int lastKnownRecheckRadius = 48;
    public int lastKnownRecheckTicks = 60;
    public int lastKnownExpirySeconds = 120;

    public boolean radarEnabled = false;
    public RadarShape radarShape = RadarShape.CIRCLE;
    public RadarOrientation radarOrientation = RadarOrientation.PLAYER_UP;
    public RadarPopulation radarPopulation = RadarPopulation.ALL_LOADED;
    public RadarMarkerStyle radarMarkerStyle = RadarMarkerStyle.MODEL;
    public boolean radarShowNormal = true;
    public boolean radarShowShiny = true;
    public boolean radarShowAlpha = true;
    public boolean radarShowLegendary = true;
    public boolean radarShowMythical = true;
    public boolean radarShowUltraBeast = true;
    public boolean radarShowRare = true;
    public boolean radarShowNames = false;
    public boolean radarShowDistance = false;
    public boolean radarShowRings = true;
    public boolean radarShowCompass = true;
    public boolean radarShowVertical = true;
    public boolean radarPulseAlerts = true;
    public boolean radarAlertSound = true;
    public boolean radarSmoothMotion = true;
    public boolean radarSweep = true;
    /**
     * Gson skips transient fields, so this state is never saved and every load starts at false.
     */
    public transient boolean radarExpanded = false;
    /**
     * shrinkRadarRange and expandRadarRange step through fixed presets, while sanitize only clamps
     * to 24..256. A hand-edited value such as 100 therefore survives until the next step snaps it
     * to a preset.
     */
    public int radarRange = 96;
    public int radarSize = 152;
    public int radarMaxMarkers = 20;
    public int radarUpdateTicks = 2;
    public float radarMarkerScale = 1.0F;
    public float radarOpacity = 0.82F;
    public float radarX = 0.02F;
    public float radarY = 0.08F;
    public int radarMargin = 8;
    /**
     * Entries are trimmed, and sanitize drops null and blank entries.
     */
    public Set<String> radarRareSpecies = new LinkedHashSet<>();

    /**
     * Per-server species sets that migrate copies into the default profile for revisions below 3,
     * and that migrateServerData carries to a new key. None of the profile methods read it.
     */
    public Map<String, Set<String>> trackedSpeciesByServer = new LinkedHashMap<>();
    /**
     * Server key, then profile name, then the species in that profile.
     */
    public Map<String, Map<String, Set<String>>> trackingProfilesByServer = new LinkedHashMap<>();
    /**
     * May name a profile that no longer exists; getActiveProfile replaces such a name with the
     * default.
     */
    public Map<String, String> activeProfileByServer = new LinkedHashMap<>();

    /**
     * Returns the live set held by the active profile, so adding or removing species changes the
     * config directly. Along the way it creates the server map, the default profile and the active
     * entry if any is missing.
     */
    public Set<String> getActiveTrackedSpecies(String serverKey) {
        return getProfiles(serverKey).computeIfAbsent(getActiveProfile(serverKey), ignored -> new LinkedHashSet<>());
    }

    public Map<String, Set<String>> getProfiles(String serverKey) {
        // Even a plain read adds the server and its default profile, and saveFile will later
        // persist them.
        Map<String, Set<String>> profiles = trackingProfilesByServer.computeIfAbsent(serverKey, ignored -> new LinkedHashMap<>());
        profiles.computeIfAbsent(DEFAULT_PROFILE, ignored -> new LinkedHashSet<>());
        return profiles;
    }

    public String getActiveProfile(String serverKey) {
        Map<String, Set<String>> profiles = getProfiles(serverKey);
        String active = activeProfileByServer.get(serverKey);

        // Covers a server seen for the first time and an active name whose profile is gone. The
        // fallback is stored so later calls agree without repeating the check.
        if (active == null || !profiles.containsKey(active)) {
            active = DEFAULT_PROFILE;
            activeProfileByServer.put(serverKey, active);
        }

        return active;
    }

    /**
     * Returns false when the name is blank after normalizing or is already a key. Otherwise the
     * new profile starts empty and becomes the active one.
     */
    public boolean createProfile(String serverKey, String name) {
        String normalized = normalizeProfileName(name);
        if (normalized.isBlank()) return false;

        Map<String, Set<String>> profiles = getProfiles(serverKey);
        if (profiles.containsKey(normalized)) return false;

        profiles.put(normalized, new LinkedHashSet<>());
        activeProfileByServer.put(serverKey, normalized);
        return true;
    }

    /**
     * The lookup ignores case, and the profile's stored spelling is what gets recorded as active.
     */
    public boolean switchProfile(String serverKey, String name) {
        String profile = findProfileName(serverKey, name);
        if (profile == null) return false;

        activeProfileByServer.put(serverKey, profile);
        return true;
    }

    /**
     * Refuses unknown names and the default profile. Deleting the active profile moves the active
     * choice to another profile rather than leaving a dangling name.
     */
    public boolean deleteProfile(String serverKey, String name) {
        Map<String, Set<String>> profiles = getProfiles(serverKey);
        String profile = findProfileName(serverKey, name);
        if (profile == null || DEFAULT_PROFILE.equals(profile) || profiles.size() <= 1) return false;

        profiles.remove(profile);

        if (profile.equals(activeProfileByServer.get(serverKey))) {
            // The new active profile is the first remaining key in insertion order, which is the
            // default only if the default was inserted first.
            activeProfileByServer.put(serverKey, profiles.keySet().iterator().next());
        }

        profiles.computeIfAbsent(DEFAULT_PROFILE, ignored -> new LinkedHashSet<>());
        return true;
    }

    /**
     * Normalizes before comparing, so "  my   farm " becomes "my farm" and matches a stored "My
     * Farm", which is the value returned. Returns null when nothing matches.
     */
    public String findProfileName(String serverKey, String name) {
        String normalized = normalizeProfileName(name);
        for (String profile : getProfiles(serverKey).keySet()) {
            if (profile.equalsIgnoreCase(normalized)) return profile;
        }

        return null;
    }

    /**
     * Moves all tracking data from one server key to another, merging with anything already under
     * the target. Null or identical keys make it a no-op.
     */
    public void migrateServerData(String fromServerKey, String toServerKey) {
        if (
                fromServerKey == null ||
                        toServerKey == null ||
                        fromServerKey.equals(toServerKey)
        ) {
            return;
        }

        Map<String, Set<String>> oldProfiles = trackingProfilesByServer.remove(fromServerKey);

        if (oldProfiles != null) {
            Map<String, Set<String>> newProfiles = trackingProfilesByServer.computeIfAbsent(
                    toServerKey,
                    ignored -> new LinkedHashMap<>()
            );

            for (Map.Entry<String, Set<String>> entry : oldProfiles.entrySet()) {
                // Profiles with the same name on both keys end up with the union of their species;
                // a null set adds nothing.
                newProfiles.computeIfAbsent(entry.getKey(), ignored -> new LinkedHashSet<>())
                        .addAll(entry.getValue() == null ? Set.of() : entry.getValue());
            }
        }

        Set<String> oldAll = trackedSpeciesByServer.remove(fromServerKey);
        // An empty set for the old key is dropped rather than recreated under the new key.
        if (oldAll != null && !oldAll.isEmpty()) {
            trackedSpeciesByServer.computeIfAbsent(
                    toServerKey,
                    ignored -> new LinkedHashSet<>()
            ).addAll(oldAll);
        }

        String activeProfile = activeProfileByServer.remove(fromServerKey);
        if (activeProfile != null && !activeProfile.isBlank()) {
            // putIfAbsent keeps any active choice the target server already had.
            activeProfileByServer.putIfAbsent(toServerKey, activeProfile);
        }

        // Checks the moved or kept active name against the merged profiles. When nothing was
        // moved, this also creates the target's map and its default profile.
        getActiveProfile(toServerKey);
    }

    public static String normalizeProfileName(String value) {
        if (value == null) return "";

        // Trims and collapses each whitespace run to one space, so "  Night   Hunt  " becomes
        // "Night Hunt". null becomes the empty string, which every caller treats as invalid.
        String normalized = value.trim().replaceAll("\\s+", " ");
        if (normalized.length() > 32) {
            // Trimming again after the cut matters because the 32nd character may be a space: a
            // 40-character name whose cut ends in a space comes back shorter than 32.
            normalized = normalized.substring(0, 32).trim();
        }

        return normalized;
    }

    /**
     * Copies the anchor's fixed pair into hudX and hudY, for example BOTTOM_CENTER gives 0.5 and
     * 1.0.
     */
    public void applyHudAnchor(HudAnchor anchor) {
        hudX = anchor.anchorX;
        hudY = anchor.anchorY;
    }

    /**
     * Each reset method copies its group of fields from a new instance, so a changed initializer
     * changes the reset value too.
     */
    public void resetGeneralSettings() {
        ModConfig defaults = new ModConfig();
        enabled = defaults.enabled;
        shinyEnabled = defaults.shinyEnabled;
        alphaEnabled = defaults.alphaEnabled;
        glowEnabled = defaults.glowEnabled;
        historyEnabled = defaults.historyEnabled;
        groupDuplicateSpecies = defaults.groupDuplicateSpecies;
        showGroupLegend = defaults.showGroupLegend;
        groupSwitchAnimation = defaults.groupSwitchAnimation;
    }

    public void resetSoundSettings() {
        ModConfig defaults = new ModConfig();
        soundEnabled = defaults.soundEnabled;
        manualSoundEnabled = defaults.manualSoundEnabled;
        shinySoundEnabled = defaults.shinySoundEnabled;
        alphaSoundEnabled = defaults.alphaSoundEnabled;
        soundVolume = defaults.soundVolume;
        combinedSoundMode = defaults.combinedSoundMode;
    }

    public void resetHudSettings() {
        ModConfig defaults = new ModConfig();
        showPokemonModel = defaults.showPokemonModel;
        showName = defaults.showName;
        showDirection = defaults.showDirection;
        showDistance = defaults.showDistance;
        showHeight = defaults.showHeight;
        showCoordinates = defaults.showCoordinates;
        showBadges = defaults.showBadges;
        showLastKnownText = defaults.showLastKnownText;
        showLastSeenTime = defaults.showLastSeenTime;
        dimLastKnownCard = defaults.dimLastKnownCard;
        showTargetLock = defaults.showTargetLock;
        showCardBackground = defaults.showCardBackground;
        hudScale = defaults.hudScale;
        hudLayout = defaults.hudLayout;
        frameStyle = defaults.frameStyle;
        hudMargin = defaults.hudMargin;
        maxCards = defaults.maxCards;
        // The position comes from TOP_RIGHT, which gives hudX 1.0 and hudY 0.0 rather than the
        // initializer's 0.08.
        applyHudAnchor(HudAnchor.TOP_RIGHT);
    }

    public void resetHistorySettings() {
        ModConfig defaults = new ModConfig();
        historyLimit = defaults.historyLimit;
        scanIntervalTicks = defaults.scanIntervalTicks;
        lastKnownRecheckRadius = defaults.lastKnownRecheckRadius;
        lastKnownRecheckTicks = defaults.lastKnownRecheckTicks;
        lastKnownExpirySeconds = defaults.lastKnownExpirySeconds;
    }

    public void resetRadarSettings() {
        ModConfig defaults = new ModConfig();
        radarEnabled = defaults.radarEnabled;
        radarShape = defaults.radarShape;
        radarOrientation = defaults.radarOrientation;
        radarPopulation = defaults.radarPopulation;
        radarMarkerStyle = defaults.radarMarkerStyle;
        radarShowNormal = defaults.radarShowNormal;
        radarShowShiny = defaults.radarShowShiny;
        radarShowAlpha = defaults.radarShowAlpha;
        radarShowLegendary = defaults.radarShowLegendary;
        radarShowMythical = defaults.radarShowMythical;
        radarShowUltraBeast = defaults.radarShowUltraBeast;
        radarShowRare = defaults.radarShowRare;
        radarShowNames = defaults.radarShowNames;
        radarShowDistance = defaults.radarShowDistance;
        radarShowRings = defaults.radarShowRings;
        radarShowCompass = defaults.radarShowCompass;
        radarShowVertical = defaults.radarShowVertical;
        radarPulseAlerts = defaults.radarPulseAlerts;
        radarAlertSound = defaults.radarAlertSound;
        radarSmoothMotion = defaults.radarSmoothMotion;
        radarSweep = defaults.radarSweep;
        radarExpanded = defaults.radarExpanded;
        radarRange = defaults.radarRange;
        radarSize = defaults.radarSize;
        radarMaxMarkers = defaults.radarMaxMarkers;
        radarUpdateTicks = defaults.radarUpdateTicks;
        radarMarkerScale = defaults.radarMarkerScale;
        radarOpacity = defaults.radarOpacity;
        radarX = defaults.radarX;
        radarY = defaults.radarY;
        radarMargin = defaults.radarMargin;
    }

    /**
     * Tracking profiles, radarRareSpecies and configRevision are not part of any group and stay as
     * they are.
     */
    public void resetAllSettings() {
        resetGeneralSettings();
        resetSoundSettings();
        resetHudSettings();
        resetRadarSettings();
        resetHistorySettings();
    }

    public boolean shrinkRadarRange() {
        // Scans from the largest preset down and takes the first one strictly below the current
        // range. For example, 100 becomes 96 and 96 becomes 64, while 24 or less returns false
        // with no change.
        int[] presets = {24, 32, 48, 64, 96, 128, 160, 192, 256};
        for (int i = presets.length - 1; i >= 0; i--) {
            if (presets[i] < radarRange) {
                radarRange = presets[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first preset strictly above the current range. For example, 96 becomes 128 and 100
     * also becomes 128, while 256 or more returns false.
     */
    public boolean expandRadarRange() {
        int[] presets = {24, 32, 48, 64, 96, 128, 160, 192, 256};
        for (int value : presets) {
            if (value > radarRange) {
                radarRange = value;
                return true;
            }
        }
        return false;
    }

    public void toggleRadarExpanded() {
        radarExpanded = !radarExpanded;
    }

    // Upgrades data written by older config revisions
    public void migrate() {
        // Gson assigns null to a field when the file holds an explicit JSON null, so the maps are
        // restored before the upgrade steps iterate them.
        if (trackingProfilesByServer == null) {
            trackingProfilesByServer = new LinkedHashMap<>();
        }

        if (activeProfileByServer == null) {
            activeProfileByServer = new LinkedHashMap<>();
        }

        if (trackedSpeciesByServer == null) {
            trackedSpeciesByServer = new LinkedHashMap<>();
        }

        if (configRevision < 3) {
            // A revision-2 file holding {"srv": ["eevee"]} here gains a "srv" default profile
            // containing eevee, which is merged into any existing set. "srv" becomes active only
            // if it had no active profile yet.
            for (Map.Entry<String, Set<String>> entry : trackedSpeciesByServer.entrySet()) {
                trackingProfilesByServer
                        .computeIfAbsent(entry.getKey(), ignored -> new LinkedHashMap<>())
                        .computeIfAbsent(DEFAULT_PROFILE, ignored -> new LinkedHashSet<>())
                        .addAll(entry.getValue() == null ? Set.of() : entry.getValue());

                activeProfileByServer.putIfAbsent(entry.getKey(), DEFAULT_PROFILE);
            }
        }

        if (configRevision < 2) {
            // Files older than revision 2 get the HUD moved to the top-right corner with an
            // 8-pixel margin.
            hudX = 1.0F;
            hudY = 0.0F;
            hudMargin = 8;
        }

        if (configRevision < 9) {
            // Files older than revision 9 get these radar display options reset, whatever they
            // held before.
            radarOrientation = RadarOrientation.PLAYER_UP;
            radarMarkerStyle = RadarMarkerStyle.MODEL;
            radarShowCompass = true;
            radarExpanded = false;
        }

        // Stamped last, so each step above runs at most once for any given file.
        configRevision = 9;
    }

    public void sanitize() {
        // Each value is pulled into its range, for example a hudScale of 3.0 becomes 2.0 and a
        // soundVolume of 0.1 becomes 0.25.
        hudScale = clamp(hudScale, 0.55F, 2.0F);
        soundVolume = clamp(soundVolume, 0.25F, 2.0F);
        hudX = clamp(hudX, 0.0F, 1.0F);
        hudY = clamp(hudY, 0.0F, 1.0F);

        hudMargin = Math.max(0, Math.min(hudMargin, 32));
        maxCards = Math.max(1, Math.min(maxCards, 12));
        historyLimit = Math.max(25, Math.min(historyLimit, 5_000));
        scanIntervalTicks = Math.max(1, Math.min(scanIntervalTicks, 40));
        lastKnownRecheckRadius = Math.max(16, Math.min(lastKnownRecheckRadius, 128));
        lastKnownRecheckTicks = Math.max(20, Math.min(lastKnownRecheckTicks, 600));
        lastKnownExpirySeconds = Math.max(0, Math.min(lastKnownExpirySeconds, 3_600));
        // Clamping does not snap to the range presets, so 300 becomes 256 but 100 stays 100.
        radarRange = Math.max(24, Math.min(radarRange, 256));
        radarSize = Math.max(96, Math.min(radarSize, 260));
        radarMaxMarkers = Math.max(4, Math.min(radarMaxMarkers, 64));
        radarUpdateTicks = Math.max(1, Math.min(radarUpdateTicks, 10));
        radarMarkerScale = clamp(radarMarkerScale, 0.65F, 1.75F);
        radarOpacity = clamp(radarOpacity, 0.30F, 1.00F);
        radarX = clamp(radarX, 0.0F, 1.0F);
        radarY = clamp(radarY, 0.0F, 1.0F);
        radarMargin = Math.max(0, Math.min(radarMargin, 32));

        // A JSON null, or an enum name Gson cannot match to a constant, leaves these fields null.
        // Each one gets the same value as its initializer.
        if (hudLayout == null) hudLayout = HudLayout.VERTICAL;
        if (frameStyle == null) frameStyle = FrameStyle.CORNERS;
        if (combinedSoundMode == null) combinedSoundMode = CombinedSoundMode.BOTH;
        if (radarShape == null) radarShape = RadarShape.CIRCLE;
        if (radarOrientation == null) radarOrientation = RadarOrientation.PLAYER_UP;
        if (radarPopulation == null) radarPopulation = RadarPopulation.ALL_LOADED;
        if (radarMarkerStyle == null) radarMarkerStyle = RadarMarkerStyle.MODEL;
        if (radarRareSpecies == null) radarRareSpecies = new LinkedHashSet<>();
        // Trimming happens after the blank check, and the new LinkedHashSet then merges " Eevee"
        // and "Eevee" into one entry while keeping first-seen order.
        radarRareSpecies = radarRareSpecies.stream()
                .filter(Objects::nonNull)
                .filter(species -> !species.isBlank())
                .map(String::trim)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        if (trackedSpeciesByServer == null) {
            trackedSpeciesByServer = new LinkedHashMap<>();
        }

        if (trackingProfilesByServer == null) {
            trackingProfilesByServer = new LinkedHashMap<>();
        }

        if (activeProfileByServer == null) {
            activeProfileByServer = new LinkedHashMap<>();
        }

        // Normalize profile names and make sure every server keeps a default profile
        trackingProfilesByServer.replaceAll((serverKey, profiles) -> {
            // Each server's profiles are rebuilt into a fresh map. Names that are blank after
            // normalizing are dropped, and if two names normalize alike, such as "Farm  A" and
            // "Farm A", the later one's species replace the earlier one's. Species sets are copied
            // without being filtered.
            Map<String, Set<String>> cleanProfiles = new LinkedHashMap<>();

            if (profiles != null) {
                profiles.forEach((profileName, species) -> {
                    String normalizedName = normalizeProfileName(profileName);
                    if (!normalizedName.isBlank()) {
                        cleanProfiles.put(
                                normalizedName,
                                species == null
                                        ? new LinkedHashSet<>()
                                        : new LinkedHashSet<>(species)
                        );
                    }
                });
            }

            // When the default profile is missing it is added at the end, after any profiles that
            // were kept.
            cleanProfiles.computeIfAbsent(DEFAULT_PROFILE, ignored -> new LinkedHashSet<>());
            return cleanProfiles;
        });

        // A null active name becomes "", which matches no profile, so the loop below replaces it
        // with the default.
        activeProfileByServer.replaceAll((serverKey, profileName) -> normalizeProfileName(profileName));

        // Iterates over a copy because getActiveProfile goes through computeIfAbsent on
        // trackingProfilesByServer. Servers that appear only in activeProfileByServer are not
        // checked here.
        for (String serverKey : new LinkedHashSet<>(trackingProfilesByServer.keySet())) {
            getActiveProfile(serverKey);
        }
    }

    /**
     * Equivalent to clamping into [min, max], for example clamp(1.2, 0.0, 1.0) gives 1.0.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Each option enum stores a label key string, exposed through getLabelKey, and cycles through
     * its constants with next.
     */
    public enum HudLayout {
        VERTICAL("hzkpokemontracer.option.hud_layout.vertical"),
        HORIZONTAL("hzkpokemontracer.option.hud_layout.horizontal");

        private final String labelKey;

        HudLayout(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public HudLayout next() {
            HudLayout[] values = values();
            // Wraps at the end by taking the remainder, so HORIZONTAL (ordinal 1) gives (1 + 1) %
            // 2 = 0, which is VERTICAL.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum FrameStyle {
        NONE("hzkpokemontracer.option.frame.none"),
        SIMPLE("hzkpokemontracer.option.frame.simple"),
        CORNERS("hzkpokemontracer.option.frame.corners"),
        COMPASS("hzkpokemontracer.option.frame.compass"),
        DOUBLE("hzkpokemontracer.option.frame.double");

        private final String labelKey;

        FrameStyle(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public FrameStyle next() {
            FrameStyle[] values = values();
            // DOUBLE, the last constant, wraps back to NONE; adding or reordering constants
            // changes what each step lands on.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum CombinedSoundMode {
        BOTH("hzkpokemontracer.option.combined_sound.both"),
        ALPHA_PRIORITY("hzkpokemontracer.option.combined_sound.alpha"),
        SHINY_PRIORITY("hzkpokemontracer.option.combined_sound.shiny");

        private final String labelKey;

        CombinedSoundMode(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public CombinedSoundMode next() {
            CombinedSoundMode[] values = values();
            // Cycles in order through BOTH, ALPHA_PRIORITY and SHINY_PRIORITY, then back to BOTH.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum RadarShape {
        CIRCLE("hzkpokemontracer.radar.shape.circle"),
        SQUARE("hzkpokemontracer.radar.shape.square");

        private final String labelKey;

        RadarShape(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public RadarShape next() {
            RadarShape[] values = values();
            // With two constants, calling next toggles between CIRCLE and SQUARE.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum RadarOrientation {
        PLAYER_UP("hzkpokemontracer.radar.orientation.player"),
        NORTH_UP("hzkpokemontracer.radar.orientation.north");

        private final String labelKey;

        RadarOrientation(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public RadarOrientation next() {
            RadarOrientation[] values = values();
            // Toggles between PLAYER_UP and NORTH_UP.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum RadarPopulation {
        ALL_LOADED("hzkpokemontracer.radar.population.all"),
        TRACKED_ONLY("hzkpokemontracer.radar.population.tracked"),
        SPECIAL_ONLY("hzkpokemontracer.radar.population.special");

        private final String labelKey;

        RadarPopulation(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public RadarPopulation next() {
            RadarPopulation[] values = values();
            // Cycles in order through ALL_LOADED, TRACKED_ONLY and SPECIAL_ONLY, then back to
            // ALL_LOADED.
            return values[(ordinal() + 1) % values.length];
        }
    }

    public enum RadarMarkerStyle {
        MODEL("hzkpokemontracer.radar.marker.model"),
        DOT("hzkpokemontracer.radar.marker.dot");

        private final String labelKey;

        RadarMarkerStyle(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public RadarMarkerStyle next() {
            RadarMarkerStyle[] values = values();
            // Toggles between MODEL and DOT.
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * Fixed position presets with x and y fractions of 0, 0.5 or 1, which applyHudAnchor writes
     * into hudX and hudY. Unlike the option enums, it has no next method.
     */
    public enum HudAnchor {
        TOP_LEFT("hzkpokemontracer.option.anchor.top_left", 0.0F, 0.0F),
        TOP_CENTER("hzkpokemontracer.option.anchor.top_center", 0.5F, 0.0F),
        TOP_RIGHT("hzkpokemontracer.option.anchor.top_right", 1.0F, 0.0F),
        CENTER("hzkpokemontracer.option.anchor.center", 0.5F, 0.5F),
        BOTTOM_LEFT("hzkpokemontracer.option.anchor.bottom_left", 0.0F, 1.0F),
        BOTTOM_CENTER("hzkpokemontracer.option.anchor.bottom_center", 0.5F, 1.0F),
        BOTTOM_RIGHT("hzkpokemontracer.option.anchor.bottom_right", 1.0F, 1.0F);

        private final String labelKey;
        /**
         * applyHudAnchor reads these private fields directly, which Java allows because the enum
         * is nested in ModConfig.
         */
        private final float anchorX;
        private final float anchorY;

        HudAnchor(String labelKey, float anchorX, float anchorY) {
            this.labelKey = labelKey;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public float getAnchorX() {
            return anchorX;
        }

        public float getAnchorY() {
            return anchorY;
        }
    }
}
