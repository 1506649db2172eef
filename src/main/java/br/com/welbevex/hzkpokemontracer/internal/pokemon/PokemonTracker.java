package br.com.welbevex.hzkpokemontracer.internal.pokemon;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.history.SightingStatus;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;
import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_638;

// PokemonTracker is the heart of the mod.  It runs on the client and:
//   1. Periodically scans all entities in the loaded world.
//   2. Identifies wild Pokémon that match the player's config or rare filters.
//   3. Maintains a list of PokemonRecord objects that the GUI and HUD can read.
//   4. Handles cycling, focus, glow, and group logic.
//   5. Plays sounds for new, shiny, alpha, and radar-detected Pokémon.
public final class PokemonTracker {

    // Colours used when a Pokémon has the glow effect active.
    private static final int GLOW_GREEN = 0x80FF80;
    private static final int GLOW_GOLD = 0xFFD700;
    private static final int GLOW_RED = 0xFF4040;

    // How many ticks to wait after playing the alpha sound
    // before playing the shiny chime after it.
    private static final int SHINY_SOUND_DELAY_TICKS = 8;

    private static final class_3414 SHINY_SOUND =
            class_3414.method_47908(
                    class_2960.method_60655("cobblemon", "particle.wild_shiny_chime")
            );

    // --- Per-world tracking collections ---

    // Main list of tracked Pokémon, keyed by UUID for fast lookup.
    private final Map<UUID, PokemonRecord> trackedPokemon = new HashMap<>();

    // Sounds waiting for their due tick.
    private final List<SoundEvent> pendingSounds = new ArrayList<>();

    // Radar entries keyed by UUID.
    private final Map<UUID, TrackedPokemon> radarEntries = new HashMap<>();

    // Tracks which UUID is currently "selected" for each species group.
    private final Map<String, UUID> groupSelections = new HashMap<>();

    // Records recent cycle actions so the HUD can show a brief arrow indicator.
    private final Map<String, CycleRecord> groupCycles = new HashMap<>();

    // Timing counters.
    private long tickCount;

    // Current world/server cache key.  Changes when the player joins a new server.
    private String worldKey = "unknown";

    // UUID of the Pokémon the player is "focused" on; null = no focus.
    private UUID focusedPokemonId;

    // Species key and group key for focus/selection tracking.
    private String currentGroupKey;
    /**
     * selectedGroupKey is cleared when no record of its group remains in the dimension.
     * currentGroupKey is cleared when its groupSelections entry is pruned.
     */
    private String selectedGroupKey;

    // When (in ticks) the last radar alert sound played.  Used to throttle alerts.
    private long lastRadarAlertTick = -1000L;

    // Called when the player joins a world.  Clears all state.
    public void onWorldLoad(class_310 client) {
        trackedPokemon.clear();
        radarEntries.clear();
        pendingSounds.clear();
        groupSelections.clear();
        groupCycles.clear();
        focusedPokemonId = null;
        currentGroupKey = null;
        selectedGroupKey = null;
        tickCount = 0L;
        lastRadarAlertTick = -1000L;
        // Resolving the key can migrate saved data, so it runs after the reset.
        worldKey = resolveWorldKey(client);
    }

    // Called when the player leaves a world.  Hands all records to the cache manager.
    public void onWorldUnload() {
        // The "unknown" key is never written to the cache.
        if (!"unknown".equals(worldKey)) {
            HzkPokemonTracerClient.cacheManager.endSession(worldKey, trackedPokemon.values());
        }

        trackedPokemon.clear();
        radarEntries.clear();
        pendingSounds.clear();
        groupSelections.clear();
        groupCycles.clear();
        focusedPokemonId = null;
        currentGroupKey = null;
        selectedGroupKey = null;
        tickCount = 0L;
        lastRadarAlertTick = -1000L;
        worldKey = "unknown";
    }

    // Main tick method — called every client tick.
    public void onClientTick(class_310 client) {
        this.tickCount++;
        // Sounds and the cache tick run even before a world exists, so delayed events keep their
        // timing.
        this.playQueuedSounds(client);
        HzkPokemonTracerClient.cacheManager.onTick(this.tickCount);

        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null) {
            return;
        }

        // A key change during play, for example a server switch without an unload, saves the old
        // world's records before all state is reset.
        String resolvedKey = CacheKeyResolver.getWorldKey(client);
        if (!resolvedKey.equals(this.worldKey)) {
            if (!"unknown".equals(this.worldKey)) {
                HzkPokemonTracerClient.cacheManager.endSession(this.worldKey, this.trackedPokemon.values());
            }
            this.trackedPokemon.clear();
            this.radarEntries.clear();
            this.pendingSounds.clear();
            this.groupSelections.clear();
            this.groupCycles.clear();
            this.focusedPokemonId = null;
            this.currentGroupKey = null;
            this.selectedGroupKey = null;
            this.lastRadarAlertTick = -1000L;
            this.worldKey = resolveWorldKey(client);
            // resolveWorldKey may migrate to a different key than getWorldKey returned, so the
            // scan uses the key that was migrated to.
            resolvedKey = this.worldKey;
        }

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        // Records are closed as FILTERED before the clear. The isEmpty check makes this run once,
        // not every tick while disabled.
        if (!config.enabled && !this.trackedPokemon.isEmpty()) {
            this.markAllStatus(SightingStatus.FILTERED);
            this.trackedPokemon.clear();
            this.groupSelections.clear();
            this.groupCycles.clear();
            this.focusedPokemonId = null;
            this.currentGroupKey = null;
            this.selectedGroupKey = null;
        }

        if (!config.radarEnabled && !this.radarEntries.isEmpty()) {
            this.radarEntries.clear();
        }

        if (!config.enabled && !config.radarEnabled) {
            return;
        }

        if (config.radarEnabled) {
            this.tickRadarEntries();
        }

        // scanIntervalTicks and radarUpdateTicks must be positive, because a zero interval would
        // throw on the remainder. With an interval of 20, tickCount is incremented first, so scans
        // run on ticks 20, 40 and so on.
        boolean mainScan = config.enabled && this.tickCount % config.scanIntervalTicks == 0L;
        boolean radarScan = config.radarEnabled && this.tickCount % config.radarUpdateTicks == 0L;
        if (mainScan || radarScan) {
            // One entity pass serves both lists; each flag decides which collections this pass may
            // read and write.
            this.scanEntities(world, config, resolvedKey, mainScan, radarScan);
            // Sounds the scan queued for this tick play now, so delayed ones keep their full delay.
            this.playQueuedSounds(client);
        }

        if (config.enabled) {
            this.expireStaleEntries(client, world, config);
            this.pruneSelections();
            // Focus is dropped once its record has been removed by expiry or a scan.
            if (this.focusedPokemonId != null && !this.trackedPokemon.containsKey(this.focusedPokemonId)) {
                this.focusedPokemonId = null;
            }
        }
    }

    // Updates smooth radar positions for all radar entries between ticks.
    private void tickRadarEntries() {
        // Radar positions advance every tick, independent of the radar scan interval.
        for (TrackedPokemon entry : this.radarEntries.values()) {
            entry.updatePosition(this.tickCount);
        }
    }

    // Builds and normalises the world/server cache key.
    private String resolveWorldKey(class_310 client) {
        CacheKeyResolver.CacheKey cacheKey = CacheKeyResolver.resolveKey(client);
        // A label that differs from the key means data saved under the label is moved to the key
        // in both config and cache, and the config is then saved.
        if (!cacheKey.getKey().equals(cacheKey.getLabel())) {
            HzkPokemonTracerClient.configManager.getConfig().migrateServerData(cacheKey.getLabel(), cacheKey.getKey());
            HzkPokemonTracerClient.cacheManager.mergeHistory(cacheKey.getLabel(), cacheKey.getKey());
            HzkPokemonTracerClient.configManager.saveFile();
        }

        return cacheKey.getKey();
    }

    // Walks all loaded entities in the world and updates the tracker lists.
    // scanForRecords = true  → update the main record list (for HUD cards and glow).
    // scanForRadar   = true  → update radar entries (for the radar).
    private void scanEntities(class_638 world, ModConfig config, String worldKey, boolean scanForRecords, boolean scanForRadar) {
        // The immutable empty sets are never written to, because every add below is guarded by the
        // same flag.
        Set<UUID> seenForRecords = scanForRecords ? new HashSet<>() : Set.of();
        Set<UUID> seenForRadar = scanForRadar ? new HashSet<>() : Set.of();
        Set<String> activeTracked = config.getActiveTrackedSpecies(worldKey);

        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof PokemonEntity pokemonEntity)) {
                continue;
            }

            PokemonRecord existing = scanForRecords ? this.trackedPokemon.get(entity.method_5667()) : null;
            if (entity.method_31481() || !entity.method_5805()) {
                if (scanForRecords && existing != null) {
                    this.removeTracked(existing, SightingStatus.DEFEATED);
                }
                if (scanForRadar) {
                    this.radarEntries.remove(entity.method_5667());
                }
                continue;
            }

            if (!isWild(pokemonEntity)) {
                if (scanForRecords && existing != null) {
                    this.removeTracked(existing, SightingStatus.CAPTURED);
                }
                if (scanForRadar) {
                    this.radarEntries.remove(entity.method_5667());
                }
                continue;
            }

            Pokemon pokemon = pokemonEntity.getPokemon();
            // The UUID is added to neither seen set here. A skipped Pokémon therefore loses its
            // radar entry at the end of this pass, and its fresh record is marked last-known.
            if (pokemon == null || pokemon.getSpecies() == null) {
                continue;
            }

            class_2960 speciesId = pokemon.getSpecies().getResourceIdentifier();
            boolean trackedByConfig = activeTracked.stream().anyMatch((String trackedText) ->
                    SpeciesMatcher.matchesSpecies(trackedText, pokemon));

            // The sets are copied, so stored entries do not change if the Pokémon's own sets
            // change later.
            Set<String> aspects = pokemon.getAspects() == null ? Set.of() : Set.copyOf(pokemon.getAspects());
            Set<String> labels = pokemon.getForm() != null && pokemon.getForm().getLabels() != null
                    ? Set.copyOf(pokemon.getForm().getLabels())
                    : Set.of();

            // Shiny can come from the flag or from a "shiny" aspect in any letter case.
            boolean shiny = pokemon.getShiny() || aspects.stream().anyMatch((String aspect) -> "shiny".equalsIgnoreCase(aspect));
            boolean alpha = aspects.stream().anyMatch((String aspect) -> "alpha".equalsIgnoreCase(aspect));
            String displayName = pokemon.getDisplayName(false).getString();
            String dimension = world.method_27983().method_29177().toString();
            class_243 position = entity.method_19538();

            if (scanForRadar) {
                seenForRadar.add(entity.method_5667());
                TrackedPokemon radarEntry = this.radarEntries.get(entity.method_5667());
                if (radarEntry == null) {
                    radarEntry = new TrackedPokemon(
                            entity.method_5667(), speciesId, displayName, pokemon.showdownId(),
                            aspects, labels, position, dimension, shiny, alpha, trackedByConfig, this.tickCount
                    );
                    radarEntry.trackEntity(entity);
                    this.radarEntries.put(entity.method_5667(), radarEntry);
                    this.queueRadarAlert(config, radarEntry);
                } else {
                    // Visibility is measured before and after the update, so an alert fires only
                    // on the change from hidden to visible: when an aspect changes, or when a
                    // radar toggle was switched on since the last pass.
                    boolean wasVisible = isRadarVisible(radarEntry, config);
                    radarEntry.trackEntity(entity);
                    radarEntry.update(displayName, pokemon.showdownId(), aspects, labels, dimension, shiny, alpha, trackedByConfig);
                    boolean isVisible = isRadarVisible(radarEntry, config);
                    if (!wasVisible && isVisible) {
                        radarEntry.setTimestamp(this.tickCount);
                        this.queueRadarAlert(config, radarEntry);
                    }
                }
            }

            if (!scanForRecords) {
                continue;
            }

            boolean passesConfigFilter = trackedByConfig
                    || (config.shinyEnabled && shiny)
                    || (config.alphaEnabled && alpha);

            // A record that no longer passes the filter, for example a shiny after shinyEnabled
            // was turned off, is closed as FILTERED rather than left as last-known.
            if (!passesConfigFilter) {
                if (existing != null) {
                    this.removeTracked(existing, SightingStatus.FILTERED);
                }
                continue;
            }

            // The UUID is marked seen only after it passes the filter, so the last-known sweep
            // below skips only Pokémon that are still tracked.
            seenForRecords.add(entity.method_5667());
            boolean newlyTracked = existing == null;

            if (existing == null) {
                String recordId = "";
                if (config.historyEnabled) {
                    recordId = HzkPokemonTracerClient.cacheManager.addSighting(
                            worldKey, entity.method_5667(), speciesId, displayName,
                            aspects, position, dimension, shiny, alpha, trackedByConfig
                    );
                }
                PokemonRecord newRecord = new PokemonRecord(
                        entity.method_5667(), speciesId, displayName, pokemon.showdownId(),
                        aspects, position, dimension, shiny, alpha, trackedByConfig,
                        this.tickCount, recordId
                );
                this.trackedPokemon.put(entity.method_5667(), newRecord);
            } else {
                existing.update(displayName, pokemon.showdownId(), aspects, position, dimension, shiny, alpha, trackedByConfig, this.tickCount);
                if (config.historyEnabled) {
                    // A blank record id means the record has not yet been registered with the
                    // cache, for example when history was turned on after first sight, so it is
                    // registered now instead of updated.
                    if (existing.getRecordId().isBlank()) {
                        existing.setRecordId(HzkPokemonTracerClient.cacheManager.addSighting(
                                worldKey, entity.method_5667(), speciesId, displayName,
                                aspects, position, dimension, shiny, alpha, trackedByConfig
                        ));
                    } else {
                        HzkPokemonTracerClient.cacheManager.updateSighting(
                                worldKey, existing.getRecordId(), position, dimension,
                                aspects, shiny, alpha, trackedByConfig, SightingStatus.ACTIVE
                        );
                    }
                }
            }

            // Sounds play only when a UUID first enters trackedPokemon. A last-known record that
            // comes back into view is updated in place and stays silent.
            if (newlyTracked && config.soundEnabled) {
                this.queueSounds(config, shiny, alpha, trackedByConfig);
            }
        }

        if (scanForRecords) {
            for (PokemonRecord record : List.copyOf(this.trackedPokemon.values())) {
                // Already-stale records are skipped, so the time since they went stale is not
                // reset on every scan.
                if (!record.isFresh() || seenForRecords.contains(record.getUuid())) {
                    continue;
                }
                this.markLastKnown(record);
            }
        }

        if (scanForRadar) {
            // Anything not seen in this radar pass is dropped, including entries for Pokémon that
            // were unloaded or skipped above.
            this.radarEntries.keySet().removeIf((UUID uuid) -> !seenForRadar.contains(uuid));
        }
    }


    // Queues a radar alert sound, but only if enough time has passed since the last one.
    // This keeps radar alerts from stacking up on top of each other.
    private void queueRadarAlert(ModConfig config, TrackedPokemon entry) {
        if (!config.soundEnabled || !config.radarAlertSound || !isRadarVisible(entry, config)) {
            return;
        }
        // Alerts need at least 12 ticks between them. After an alert at tick 100, the next one can
        // play from tick 112. The initial value of -1000 lets the first alert play at once.
        if (this.tickCount - this.lastRadarAlertTick < 12L) {
            return;
        }
        this.lastRadarAlertTick = this.tickCount;
        this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.RADAR));
        // The echo plays 5 ticks after the first chime. The pair counts as a single alert for the
        // throttle.
        this.pendingSounds.add(new SoundEvent(this.tickCount + 5L, SoundKind.RADAR_ECHO));
    }

    // Called when an entity is removed from the loaded world.
    // If it was a tracked Pokémon, mark it as a "last known" location.
    public void onEntityRemoved(class_1297 entity) {
        if (!(entity instanceof PokemonEntity)) {
            return;
        }

        // The radar entry goes at once, while the tracked record is kept as last-known.
        this.radarEntries.remove(entity.method_5667());
        PokemonRecord tracked = this.trackedPokemon.get(entity.method_5667());
        if (tracked != null) {
            this.markLastKnown(tracked);
        }
    }

    // Marks a tracked Pokémon as a "last known location" when it disappears from view.
    private void markLastKnown(PokemonRecord record) {
        // Only a fresh record moves to last-known. onEntityRemoved and the end-of-scan sweep can
        // both reach the same record, and this guard stops the second call from restarting its
        // timer.
        if (!record.isFresh()) {
            return;
        }
        // expireStaleEntries measures both the age expiry and the 10-tick grace period against
        // getLastKnownSince(), so the tick passed here is the start of the last-known period.
        record.markLastKnown(this.tickCount);
        if (!record.getRecordId().isBlank()) {
            HzkPokemonTracerClient.cacheManager.setSightingStatus(this.worldKey, record.getRecordId(), SightingStatus.LAST_KNOWN);
        }
    }

    // Checks all non-fresh (last-known) records: removes them if they've expired,
    // or if the player has stayed near their loaded position long enough without the entity coming back.
    private void expireStaleEntries(class_310 client, class_638 world, ModConfig config) {
        Iterator<PokemonRecord> iterator = this.trackedPokemon.values().iterator();
        while (iterator.hasNext()) {
            PokemonRecord record = iterator.next();
            if (record.isFresh()) {
                continue;
            }

            // Expired by age?
            if (config.lastKnownExpirySeconds > 0 && record.getLastKnownSince() >= 0L
                    && this.tickCount - record.getLastKnownSince() >= config.lastKnownExpirySeconds * 20L) {
                this.reportStatus(record, SightingStatus.EXPIRED);
                if (record.getUuid().equals(this.focusedPokemonId)) {
                    this.focusedPokemonId = null;
                }
                // Removing through the iterator is the only way to drop records while iterating
                // the map values.
                iterator.remove();
                continue;
            }

            // Only recheck records in the current dimension, after a short grace period.
            if (!record.getDimensionId().equals(world.method_27983().method_29177().toString())
                    || this.tickCount - record.getLastKnownSince() < 10L) {
                continue;
            }

            class_2338 blockPos = class_2338.method_49638(record.getPosition());
            boolean loaded = world.method_22340(blockPos);
            double distance = client.field_1724.method_19538().method_1022(record.getPosition());

            // Leaving the radius or unloading the chunk resets the check, so only one unbroken
            // stretch of nearby presence counts.
            if (!loaded || distance > config.lastKnownRecheckRadius) {
                // Out of range or unloaded — reset the despawn check timer.
                record.setRecheckStart(-1L);
                continue;
            }

            // recheckStart is the start of the despawn check; -1 means no check is
            // running. The player must stay within range of a loaded position for the whole check.
            if (record.getRecheckStart() < 0L) {
                // Start the despawn check timer.
                record.setRecheckStart(this.tickCount);
                continue;
            }

            // With lastKnownRecheckTicks = 100, the player stays within the radius for 100 ticks
            // while the chunk is loaded and the entity never comes back, and the record is closed
            // as DESPAWNED.
            if (this.tickCount - record.getRecheckStart() >= config.lastKnownRecheckTicks) {
                this.reportStatus(record, SightingStatus.DESPAWNED);
                if (record.getUuid().equals(this.focusedPokemonId)) {
                    this.focusedPokemonId = null;
                }
                iterator.remove();
            }
        }
    }

    // Returns true if this entity has not been captured (does not have an owner).
    private static boolean isWild(PokemonEntity entity) {
        return entity.method_6139() == null;
    }

    // Decides which sound(s) to queue based on what kind of Pokémon was found.
    // When both shiny and alpha are present, the combined mode controls which sounds play.
    private void queueSounds(ModConfig config, boolean shiny, boolean alpha, boolean manual) {
        // In BOTH mode the shiny chime is delayed 8 ticks even when the alpha sound is off. In the
        // priority modes, a disabled preferred sound means nothing plays; there is no fallback to
        // the other sound.
        if (shiny && alpha) {
            switch (config.combinedSoundMode) {
                case BOTH -> {
                    if (config.alphaSoundEnabled) {
                        this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.ALPHA));
                    }
                    if (config.shinySoundEnabled) {
                        this.pendingSounds.add(new SoundEvent(this.tickCount + SHINY_SOUND_DELAY_TICKS, SoundKind.SHINY));
                    }
                }
                case ALPHA_PRIORITY -> {
                    if (config.alphaSoundEnabled) {
                        this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.ALPHA));
                    }
                }
                case SHINY_PRIORITY -> {
                    if (config.shinySoundEnabled) {
                        this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.SHINY));
                    }
                }
            }
            return;
        }

        // Only one sound is queued, in the order alpha, shiny, then manual. An alpha whose sound
        // is off can still get the manual chime if it is tracked by config.
        if (alpha && config.alphaSoundEnabled) {
            this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.ALPHA));
        } else if (shiny && config.shinySoundEnabled) {
            this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.SHINY));
        } else if (manual && config.manualSoundEnabled) {
            this.pendingSounds.add(new SoundEvent(this.tickCount, SoundKind.MANUAL));
        }
    }

    // Plays any sounds whose delay tick has been reached.
    // Removes them from the queue after playing.
    private void playQueuedSounds(class_310 client) {
        // With no player the queue is kept, and overdue events play on the first tick a player
        // exists.
        if (client.field_1724 == null) {
            return;
        }

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        // Turning sound off empties the queue, so old events do not burst out when it is turned
        // back on.
        if (!config.soundEnabled) {
            this.pendingSounds.clear();
            return;
        }

        Iterator<SoundEvent> iterator = this.pendingSounds.iterator();
        while (iterator.hasNext()) {
            SoundEvent event = iterator.next();
            if (event.dueTick > this.tickCount) {
                continue;
            }

            // Skip radar sounds if radar or radar alerts are disabled.
            if ((event.kind == SoundKind.RADAR || event.kind == SoundKind.RADAR_ECHO)
                    && (!config.radarEnabled || !config.radarAlertSound)) {
                iterator.remove();
                continue;
            }

            float volume = config.soundVolume;
            switch (event.kind) {
                case MANUAL -> client.field_1724.method_5783(class_3417.field_14627, volume, 1.15F);
                // The shiny chime gets +0.2 volume, capped at 2.0, so a volume of 1.0 plays at
                // 1.2.
                case SHINY -> client.field_1724.method_5783(SHINY_SOUND, Math.min(2.0F, volume + 0.2F), 1.0F);
                case ALPHA -> client.field_1724.method_5783(class_3417.field_14671, volume, 1.0F);
                // The radar chime uses 0.75× volume, capped at 1.5, so 1.0 gives 0.75. The echo
                // below uses 0.55× volume, capped at 1.2.
                case RADAR -> client.field_1724.method_5783(class_3417.field_14627, Math.min(1.5F, volume * 0.75F), 1.55F);
                case RADAR_ECHO -> client.field_1724.method_5783(class_3417.field_14627, Math.min(1.2F, volume * 0.55F), 1.9F);
            }
            iterator.remove();
        }
    }

    // Returns all radar entries that are in the current dimension.
    public List<TrackedPokemon> getRadarEntries(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return List.of();
        }

        String dimension = client.field_1687.method_27983().method_29177().toString();
        return radarEntries.values().stream()
                .filter((TrackedPokemon entry) -> dimension.equals(entry.getDimensionId()))
                .toList();
    }

    // Returns true if the Pokémon is a Legendary.
    public static boolean isLegendary(TrackedPokemon pokemon) {
        return pokemon.hasLabel("legendary");
    }

    // Returns true if the Pokémon is a Mythical.
    public static boolean isMythical(TrackedPokemon pokemon) {
        return pokemon.hasLabel("mythical");
    }

    // Returns true if the Pokémon is an Ultra Beast.
    public static boolean isUltraBeast(TrackedPokemon pokemon) {
        return pokemon.hasLabel("ultra_beast");
    }

    // Returns true if the Pokémon qualifies as a "rare species" either by special rarity label
    // or by matching one of the user's configured radar rare-species entries.
    public static boolean isRareSpecies(TrackedPokemon pokemon, ModConfig config) {
        if (pokemon.hasLabel("rare") || pokemon.hasLabel("very_rare") || pokemon.hasLabel("ultra_rare")) {
            return true;
        }
        String speciesString = SpeciesMatcher.toSlug(pokemon.getSpeciesIdentifier().toString());
        String speciesName = SpeciesMatcher.toSlug(pokemon.getSpeciesIdentifier().method_12832());
        String showdownSlug = SpeciesMatcher.toSlug(pokemon.getShowdownId());
        return config.radarRareSpecies.stream().anyMatch((String entry) -> {
            String slug = SpeciesMatcher.toSlug(entry);
            // An entry can match the full species id, its path alone, or the showdown id, which
            // carries the form. A blank showdown id is never compared, so a blank entry cannot
            // match through it.
            return slug.equals(speciesString) || slug.equals(speciesName)
                    || (!showdownSlug.isBlank() && slug.equals(showdownSlug));
        });
    }

    // Returns true if the Pokémon counts as "special" for the SPECIAL_ONLY radar population filter.
    public static boolean isSpecial(TrackedPokemon pokemon, ModConfig config) {
        return pokemon.isShiny() || pokemon.isAlpha() || isLegendary(pokemon)
                || isMythical(pokemon) || isUltraBeast(pokemon) || isRareSpecies(pokemon, config);
    }

    // Returns true if the Pokémon both passes the radar population filter AND matches
    // one of the active "what to show on radar" toggles.
    private static boolean isRadarVisible(TrackedPokemon pokemon, ModConfig config) {
        if (!passesRadarPopulation(pokemon, config)) {
            return false;
        }
        // Passing the population filter is not enough on its own. With every radarShow toggle off,
        // nothing is visible, even under ALL_LOADED.
        return (pokemon.isShiny() && config.radarShowShiny)
                || (pokemon.isAlpha() && config.radarShowAlpha)
                || (isLegendary(pokemon) && config.radarShowLegendary)
                || (isMythical(pokemon) && config.radarShowMythical)
                || (isUltraBeast(pokemon) && config.radarShowUltraBeast)
                || (isRareSpecies(pokemon, config) && config.radarShowRare);
    }

    // Returns true if the Pokémon matches the radar population filter:
    //   ALL_LOADED   → always true
    //   TRACKED_ONLY → must match a tracked species, or be shiny/alpha while that tracking is enabled
    //   SPECIAL_ONLY → must be shiny, alpha, legendary, mythical, ultra beast, or rare
    public static boolean passesRadarPopulation(TrackedPokemon pokemon, ModConfig config) {
        // Under TRACKED_ONLY an entry passes when its species is tracked by config, or when it is
        // a shiny or an alpha while that toggle is on.
        return switch (config.radarPopulation) {
            case ALL_LOADED -> true;
            case TRACKED_ONLY -> pokemon.isTrackedByConfig()
                    || (config.shinyEnabled && pokemon.isShiny())
                    || (config.alphaEnabled && pokemon.isAlpha());
            // SPECIAL_ONLY ignores the radarShow toggles here; isRadarVisible applies them
            // afterwards.
            case SPECIAL_ONLY -> isSpecial(pokemon, config);
        };
    }

    // Returns true if this entity should receive a colour glow overlay.
    public boolean hasGlow(class_1297 target) {
        return glowColor(target) != null;
    }

    // Returns the RGB glow colour for an entity, or null if no glow should be applied.
    public Integer glowColor(class_1297 target) {
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        if (!config.enabled || !config.glowEnabled) {
            return null;
        }
        if (!(target instanceof PokemonEntity entity) || !isWild(entity)) {
            return null;
        }
        PokemonRecord record = this.trackedPokemon.get(target.method_5667());
        // Stale records never glow, even if the entity is visible again before the next scan.
        if (record == null || !record.isFresh()) {
            return null;
        }
        if (!passesGlowFilter(record, config)) {
            return null;
        }
        // Alpha takes precedence over shiny, so an alpha shiny glows red.
        if (record.isAlpha()) {
            return GLOW_RED;
        } else if (record.isShiny()) {
            return GLOW_GOLD;
        } else if (record.isTrackedByConfig()) {
            return GLOW_GREEN;
        }
        return null;
    }

    // Returns true if this record fits the active overlay / glow / card filter.
    private static boolean passesGlowFilter(PokemonRecord record, ModConfig config) {
        // Cards, glow and the group browser all use this filter: the species is tracked by config,
        // or it is a shiny or an alpha while that toggle is on.
        return record.isTrackedByConfig()
                || (config.shinyEnabled && record.isShiny())
                || (config.alphaEnabled && record.isAlpha());
    }

    // Returns the list of PokemonRecord entries (one per card/group) ready for the HUD to display.
    public List<PokemonRecord> getCardGroups(class_310 client) {
        List<PokemonRecord> raw = getWorldTrackedEntries(client);
        if (raw.isEmpty()) {
            return List.of();
        }

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        List<PokemonRecord> result;
        if (!config.groupDuplicateSpecies) {
            // The list is sorted in place; getWorldTrackedEntries always returns a fresh mutable
            // list.
            raw.sort(radarComparator(client));
            result = raw;
        } else {
            List<SpeciesGroup> groups = groupBySpecies(client, raw);
            result = new ArrayList<>(groups.size());
            for (SpeciesGroup group : groups) {
                result.add(group.getRepresentative());
            }
        }

        // The focused card is moved to the front before truncation, so maxCards never cuts it off.
        moveFocusedFirst(result);
        // maxCards must not be negative, because subList throws on a negative end. A value of 0
        // gives no cards.
        return limitCards(result, config.maxCards);
    }

    // Groups Pokémon by species and shiny/alpha status.
    // Sorts so that the focused group comes first, then by priority rank, then groups with fresh members, then by distance.
    private List<SpeciesGroup> groupBySpecies(class_310 client, List<PokemonRecord> entries) {
        Map<String, List<PokemonRecord>> grouped = new LinkedHashMap<>();
        for (PokemonRecord record : entries) {
            grouped.computeIfAbsent(speciesGroupKey(record), (String key) -> new ArrayList<>()).add(record);
        }

        Comparator<PokemonRecord> memberComparator = cardComparator(client);
        List<SpeciesGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<PokemonRecord>> entry : grouped.entrySet()) {
            List<PokemonRecord> members = entry.getValue();
            members.sort(memberComparator);
            // Picking a representative writes to groupSelections, so building the card list also
            // updates selection state.
            PokemonRecord representative = this.pickRepresentative(entry.getKey(), members);
            groups.add(new SpeciesGroup(entry.getKey(), representative, List.copyOf(members)));
        }

        groups.sort(
                Comparator.comparingInt((SpeciesGroup group) -> groupContainsFocus(group) ? -1 : priorityRank(group.getMembers().getFirst()))
                        .thenComparing(Comparator.comparing((SpeciesGroup group) -> group.getMembers().stream().anyMatch(PokemonRecord::isFresh)).reversed())
                        .thenComparingDouble((SpeciesGroup group) -> distanceTo(client, group.getMembers().getFirst()))
        );
        return groups;
    }

    // Chooses the "representative" card from a group:
    //   1. If the group contains the focused Pokémon → use that one.
    //   2. If there's a previous selection for this group key → use that.
    //   3. Otherwise → use the first (closest) member.
    private PokemonRecord pickRepresentative(String groupKey, List<PokemonRecord> members) {
        if (this.focusedPokemonId != null) {
            for (PokemonRecord rec : members) {
                if (rec.getUuid().equals(this.focusedPokemonId)) {
                    // Focus overrides any earlier selection and replaces it.
                    this.groupSelections.put(groupKey, rec.getUuid());
                    return rec;
                }
            }
        }

        UUID preferred = this.groupSelections.get(groupKey);
        if (preferred != null) {
            for (PokemonRecord rec : members) {
                if (rec.getUuid().equals(preferred)) {
                    return rec;
                }
            }
        }

        PokemonRecord first = members.getFirst();
        // The nearest member is stored as the selection, and later calls return it through the
        // lookup above. The representative therefore stays the same while it remains in the group,
        // even if another member gets closer.
        this.groupSelections.put(groupKey, first.getUuid());
        return first;
    }

    // Returns all Pokémon in the tracked list that belong to the current world/dimension
    // and pass the display filter.
    private List<PokemonRecord> getWorldTrackedEntries(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return new ArrayList<>();
        }

        String dimension = client.field_1687.method_27983().method_29177().toString();
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        List<PokemonRecord> result = new ArrayList<>();
        for (PokemonRecord record : this.trackedPokemon.values()) {
            if (dimension.equals(record.getDimensionId()) && passesGlowFilter(record, config)) {
                result.add(record);
            }
        }
        return result;
    }

    // Moves group selection to the next or previous species group.
    // Returns the newly selected card, or null if the list is empty.
    public PokemonRecord cycleGroupSelection(class_310 client, int step) {
        List<PokemonRecord> cards = getCardGroups(client);
        if (cards.isEmpty()) {
            this.selectedGroupKey = null;
            return null;
        }

        int index = -1;
        if (this.selectedGroupKey != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (speciesGroupKey(cards.get(i)).equals(this.selectedGroupKey)) {
                    index = i;
                    break;
                }
            }
        }

        // Only the sign of step is used, and 0 counts as forward. With 3 cards, index 2 and step
        // +1 gives index 0. An unknown selection starts at the first card going forward or the
        // last card going back.
        int direction = Integer.signum(step);
        if (direction == 0) {
            direction = 1;
        }
        int newIndex = index < 0
                ? (direction > 0 ? 0 : cards.size() - 1)
                : Math.floorMod(index + direction, cards.size());

        PokemonRecord newCard = cards.get(newIndex);
        this.selectedGroupKey = speciesGroupKey(newCard);
        // Setting currentGroupKey makes cycleDuplicateInGroup browse the group that was just
        // selected.
        this.currentGroupKey = this.selectedGroupKey;
        this.groupSelections.put(this.selectedGroupKey, newCard.getUuid());
        return newCard;
    }

    // Returns true if the given record is the currently selected group card.
    public boolean isGroupSelected(PokemonRecord record) {
        return this.selectedGroupKey != null && this.selectedGroupKey.equals(speciesGroupKey(record));
    }

    // Sets focus to the nearest (or currently selected) species group.
    // Returns true if a focus was set.
    public boolean focusNearestGroup(class_310 client) {
        List<PokemonRecord> cards = getCardGroups(client);
        if (cards.isEmpty()) {
            return false;
        }

        // The selected group wins; otherwise the first card is used, which is already the focused
        // card if one exists.
        PokemonRecord target = cards.stream()
                .filter(this::isGroupSelected)
                .findFirst()
                .orElse(cards.getFirst());

        this.focusedPokemonId = target.getUuid();
        this.currentGroupKey = speciesGroupKey(target);
        this.selectedGroupKey = this.currentGroupKey;
        this.groupSelections.put(this.currentGroupKey, target.getUuid());
        return true;
    }

    // Cycles to the next/previous duplicate of the same species group.
    // Returns true if a group with duplicates was cycled.
    public boolean cycleDuplicateInGroup(class_310 client, int step) {
        if (!HzkPokemonTracerClient.configManager.getConfig().groupDuplicateSpecies) {
            return false;
        }

        List<PokemonRecord> all = getWorldTrackedEntries(client);
        if (all.isEmpty()) {
            return false;
        }

        List<SpeciesGroup> groups = groupBySpecies(client, all);
        SpeciesGroup target = null;

        // Try to find the currently-focused species group.
        if (this.currentGroupKey != null) {
            for (SpeciesGroup group : groups) {
                if (group.getSpeciesKey().equals(this.currentGroupKey)) {
                    // A current group with only one member ends the method here, without trying
                    // the fallbacks below, so cycleFocus moves on to the next Pokémon instead of
                    // jumping to an unrelated group's duplicates.
                    if (group.getMembers().size() < 2) {
                        return false;
                    }
                    target = group;
                    break;
                }
            }
        }

        // Fallback: look for any group containing the focused Pokémon.
        if (target == null && this.focusedPokemonId != null) {
            for (SpeciesGroup group : groups) {
                if (group.getMembers().size() > 1
                        && group.getMembers().stream().anyMatch((PokemonRecord p) -> p.getUuid().equals(this.focusedPokemonId))) {
                    target = group;
                    break;
                }
            }
        }

        // Last resort: any group with duplicates.
        if (target == null) {
            for (SpeciesGroup group : groups) {
                if (group.getMembers().size() > 1) {
                    target = group;
                    break;
                }
            }
        }

        if (target == null) {
            return false;
        }

        List<PokemonRecord> members = new ArrayList<>(target.getMembers());
        members.sort(cardComparator(client));

        // When the group has no stored selection, cycling starts from its representative.
        UUID currentMember = this.groupSelections.getOrDefault(target.getSpeciesKey(), target.getRepresentative().getUuid());
        int index = 0;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUuid().equals(currentMember)) {
                index = i;
                break;
            }
        }

        // With 3 members, index 0 and step -1 gives index 2. A step of 0 keeps the same member but
        // still returns true and records a cycle.
        PokemonRecord next = members.get(Math.floorMod(index + Integer.signum(step), members.size()));
        this.groupSelections.put(target.getSpeciesKey(), next.getUuid());
        this.currentGroupKey = target.getSpeciesKey();
        this.selectedGroupKey = this.currentGroupKey;
        this.groupCycles.put(target.getSpeciesKey(), new CycleRecord(this.tickCount, Integer.signum(step)));

        // Focus follows the new member only if the focused Pokémon was in this group.
        if (this.focusedPokemonId != null && target.getMembers().stream()
                .anyMatch((PokemonRecord p) -> p.getUuid().equals(this.focusedPokemonId))) {
            this.focusedPokemonId = next.getUuid();
        }
        return true;
    }

    // Cycles focus to the next/previous Pokémon in the ordered list.
    // Returns true if focus changed.
    public boolean cycleFocus(class_310 client, int step) {
        // Browsing duplicates takes precedence. Focus moves between Pokémon only when that returns
        // false.
        if (this.cycleDuplicateInGroup(client, step)) {
            return true;
        }

        List<PokemonRecord> ordered = this.getWorldTrackedEntries(client);
        if (ordered.isEmpty()) {
            this.focusedPokemonId = null;
            return false;
        }

        ordered.sort(radarComparator(client));
        int index = -1;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).getUuid().equals(this.focusedPokemonId)) {
                index = i;
                break;
            }
        }

        // Unlike group cycling, the raw step is used here, so a step of 2 skips one entry. Without
        // a current focus, the first entry is chosen in either direction.
        PokemonRecord next = ordered.get(index < 0 ? 0 : Math.floorMod(index + step, ordered.size()));
        this.focusedPokemonId = next.getUuid();
        this.currentGroupKey = speciesGroupKey(next);
        this.selectedGroupKey = this.currentGroupKey;
        this.groupSelections.put(this.currentGroupKey, next.getUuid());
        return true;
    }

    // Removes the current focus.
    public void clearFocus() {
        this.focusedPokemonId = null;
    }

    // If focused → clear focus.  If not focused → focus nearest group.
    // Returns true if now focused.
    public boolean toggleFocus(class_310 client) {
        if (this.focusedPokemonId != null) {
            this.clearFocus();
            return false;
        }

        return this.focusNearestGroup(client);
    }

    // Returns true if the given Pokémon is the currently focused one.
    public boolean isFocused(PokemonRecord record) {
        return this.focusedPokemonId != null && record.getUuid().equals(this.focusedPokemonId);
    }

    // Returns the currently focused PokemonRecord, or null if none / not found.
    public PokemonRecord getFocusedPokemon() {
        return this.focusedPokemonId == null ? null : this.trackedPokemon.get(this.focusedPokemonId);
    }

    // Returns group selection info for the duplicate browser on the focus card.
    public GroupSelection getGroupSelection(class_310 client, PokemonRecord record) {
        if (!HzkPokemonTracerClient.configManager.getConfig().groupDuplicateSpecies || client.field_1724 == null || client.field_1687 == null) {
            // With grouping off, or no world or player, the card is shown on its own with a
            // distance of 0.
            return new GroupSelection(1, 0, 0, -1L, List.of(new CardEntry(0, record.isFresh())));
        }

        String groupKey = speciesGroupKey(record);
        List<PokemonRecord> members = this.getWorldTrackedEntries(client).stream()
                .filter((PokemonRecord r) -> speciesGroupKey(r).equals(groupKey))
                .sorted(cardComparator(client))
                .toList();

        if (members.isEmpty()) {
            // A record outside the current dimension or filter gives a count of 1 with no preview
            // cards.
            return new GroupSelection(1, 0, 0, -1L, List.of());
        }

        // Index 0 is used when the record is not among the members.
        int index = 0;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUuid().equals(record.getUuid())) {
                index = i;
                break;
            }
        }

        List<CardEntry> previewCards = new ArrayList<>(members.size());
        for (PokemonRecord rec : members) {
            previewCards.add(new CardEntry((int)Math.round(distanceTo(client, rec)), rec.isFresh()));
        }

        // Keep the cycle-arrow indicator visible for 8 ticks after an action.
        CycleRecord cycleRecord = this.groupCycles.get(groupKey);
        int cycleStep = 0;
        long cycleTick = -1L;
        // A cycle at tick 500 shows its arrow until tick 508. pruneSelections keeps cycle records
        // for 10 ticks, which covers this window.
        if (cycleRecord != null && this.tickCount - cycleRecord.getTick() <= 8L) {
            cycleStep = cycleRecord.getStep();
            cycleTick = cycleRecord.getTick();
        }

        return new GroupSelection(members.size(), index, cycleStep, cycleTick, List.copyOf(previewCards));
    }

    // Moves the focused Pokémon to position 0 in the list.
    private void moveFocusedFirst(List<PokemonRecord> list) {
        if (this.focusedPokemonId == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(this.focusedPokemonId)) {
                // The list must be mutable; both callers pass an ArrayList.
                list.addFirst(list.remove(i));
                return;
            }
        }
    }

    // Returns the group selection info for whichever species group is currently focused.
    public GroupSelection getFocusedGroupSelection(class_310 client) {
        String groupKey = this.currentGroupKey;
        if (this.focusedPokemonId != null) {
            PokemonRecord focused = this.trackedPokemon.get(this.focusedPokemonId);
            if (focused != null) {
                groupKey = speciesGroupKey(focused);
            }
        }

        if (groupKey == null) {
            return null;
        }

        final String targetKey = groupKey;
        List<PokemonRecord> members = this.getWorldTrackedEntries(client).stream()
                .filter((PokemonRecord r) -> speciesGroupKey(r).equals(targetKey))
                .sorted(cardComparator(client))
                .toList();

        // Single Pokémon get no duplicate browser.
        if (members.size() < 2) {
            return null;
        }

        UUID selected = this.groupSelections.get(targetKey);
        PokemonRecord representative = members.stream()
                .filter((PokemonRecord r) -> r.getUuid().equals(selected))
                .findFirst()
                .orElse(members.getFirst());

        return this.getGroupSelection(client, representative);
    }

    // Keeps groupSelections, groupCycles, currentGroupKey, and selectedGroupKey clean.
    // Called every tick while tracking is enabled.
    private void pruneSelections() {
        this.groupSelections.entrySet().removeIf((Map.Entry<String, UUID> entry) -> {
            // A selection is dropped when its Pokémon is gone or now falls under a different group
            // key, for example after its showdown id or shiny and alpha status changed.
            PokemonRecord record = this.trackedPokemon.get(entry.getValue());
            return record == null || !entry.getKey().equals(speciesGroupKey(record));
        });

        this.groupCycles.entrySet().removeIf((Map.Entry<String, CycleRecord> entry) ->
                !this.groupSelections.containsKey(entry.getKey())
                        || this.tickCount - entry.getValue().getTick() > 10L
        );

        // This depends on the pruning above, so the selections must be cleaned first.
        if (this.currentGroupKey != null && !this.groupSelections.containsKey(this.currentGroupKey)) {
            this.currentGroupKey = null;
        }

        if (this.selectedGroupKey != null) {
            // The selected group is kept while any record of that group exists in the current
            // dimension. With no world or player, the list is empty and the selection is cleared.
            boolean stillExists = getWorldTrackedEntries(class_310.method_1551()).stream()
                    .anyMatch((PokemonRecord r) -> this.selectedGroupKey.equals(speciesGroupKey(r)));
            if (!stillExists) {
                this.selectedGroupKey = null;
            }
        }
    }

    // Returns true if the given group contains the currently focused Pokémon.
    private boolean groupContainsFocus(SpeciesGroup group) {
        if (this.focusedPokemonId == null) {
            return false;
        }
        return group.getMembers().stream()
                .anyMatch((PokemonRecord r) -> r.getUuid().equals(this.focusedPokemonId));
    }

    // Creates a comparator for ordering PokemonRecord by priority rank, then freshness, then distance.
    // Alpha Pokémon sort first, then shiny ones, then the rest.
    private static Comparator<PokemonRecord> radarComparator(class_310 client) {
        return Comparator.comparingInt(PokemonTracker::priorityRank)
                .thenComparing(Comparator.comparing(PokemonRecord::isFresh).reversed())
                .thenComparingDouble((PokemonRecord p) -> distanceTo(client, p));
    }

    // Creates a comparator for ordering PokemonRecord by distance then freshness then UUID.
    private static Comparator<PokemonRecord> cardComparator(class_310 client) {
        return Comparator.comparingDouble((PokemonRecord p) -> distanceTo(client, p))
                .thenComparing(Comparator.comparing(PokemonRecord::isFresh).reversed())
                .thenComparing((PokemonRecord p) -> p.getUuid().toString());
    }

    // Creates a string key that identifies a Pokémon's species + showdown id + shiny/alpha status.
    // Two Pokémon with the same key are considered "duplicates" of each other.
    private static String speciesGroupKey(PokemonRecord record) {
        // The key ends in the priority rank, so a shiny alpha gets rank 0 and groups with plain
        // alphas of the same species and showdown id.
        return record.getSpeciesIdentifier() + "|" + SpeciesMatcher.toSlug(record.getShowdownId()) + "|" + priorityRank(record);
    }

    // Ranks a Pokémon for sorting: 0 = alpha, 1 = shiny, 2 = normal.
    private static int priorityRank(PokemonRecord record) {
        if (record.isAlpha()) return 0;
        if (record.isShiny()) return 1;
        return 2;
    }

    // Returns the distance from the player to a Pokémon in world units.
    private static double distanceTo(class_310 client, PokemonRecord record) {
        // A player must exist. Every caller reaches this only after getWorldTrackedEntries, or an
        // explicit check, found one.
        return client.field_1724.method_19538().method_1022(record.getPosition());
    }

    // Truncates the card list to maxCards entries.
    private static List<PokemonRecord> limitCards(List<PokemonRecord> cards, int maxCards) {
        // The result is always an immutable copy, whether or not it was truncated.
        return cards.size() <= maxCards ? List.copyOf(cards) : List.copyOf(cards.subList(0, maxCards));
    }

    // Removes a Pokémon from tracking, notifies the cache with the given status,
    // and clears focus if needed.
    private void removeTracked(PokemonRecord record, SightingStatus status) {
        // The status is reported before removal, while the record's id and position are
        // still at hand.
        this.reportStatus(record, status);
        this.trackedPokemon.remove(record.getUuid());
        if (record.getUuid().equals(this.focusedPokemonId)) {
            this.focusedPokemonId = null;
        }
    }

    // Updates every tracked Pokémon's cache status (used when the mod is disabled mid-session).
    private void markAllStatus(SightingStatus status) {
        for (PokemonRecord record : this.trackedPokemon.values()) {
            this.reportStatus(record, status);
        }
    }

    // Writes a status update to the persistent cache for one Pokémon.
    private void reportStatus(PokemonRecord record, SightingStatus status) {
        // Records with a blank record id were never registered with the cache, so there is nothing
        // to close.
        if (record.getRecordId().isBlank()) {
            return;
        }
        HzkPokemonTracerClient.cacheManager.updateSightingStatus(
                this.worldKey, record.getRecordId(), status,
                record.getPosition(), record.getDimensionId()
        );
    }

    // Public accessors.

    public long getTickCount() { return this.tickCount; }

    // GroupSelection holds the browse state for a species group:
    // total count, current index, last cycle metadata, and a preview card list.
    public record GroupSelection(int totalCount, int index, int cycleStep, long cycleTick, List<CardEntry> cards) {
        /**
         * size() reports totalCount, which is 1 even when cards is empty.
         */
        public int size() { return this.totalCount; }
        public int getIndex() { return this.index; }
        public int getCycleStep() { return this.cycleStep; }
        public long getCycleTick() { return this.cycleTick; }
        public List<CardEntry> getCards() { return this.cards; }
    }

    // CardEntry is a lightweight summary of one duplicate in a group (distance + freshness).
    public record CardEntry(int distance, boolean active) {
        public int getDistance() { return this.distance; }
        public boolean isActive() { return this.active; }
    }

    // Internal types.

    // SpeciesGroup bundles all Pokémon of the same species that share the same shiny/alpha status.
    private record SpeciesGroup(String speciesKey, PokemonRecord representative, List<PokemonRecord> members) {
        public String getSpeciesKey() { return this.speciesKey; }
        public PokemonRecord getRepresentative() { return this.representative; }
        public List<PokemonRecord> getMembers() { return this.members; }
    }

    // CycleRecord stores when a cycle action last happened for a group.
    private record CycleRecord(long tick, int step) {
        public long getTick() { return this.tick; }
        public int getStep() { return this.step; }
    }

    // SoundEvent is a queued sound to play at a specific future tick.
    private record SoundEvent(long dueTick, SoundKind kind) {
        public long getDueTick() { return this.dueTick; }
        public SoundKind getKind() { return this.kind; }
    }

    // SoundKind identifies which sound to play.
    private enum SoundKind {
        MANUAL,     // manually-tracked Pokémon detected
        SHINY,      // shiny Pokémon
        ALPHA,      // alpha Pokémon
        RADAR,      // radar-only alert sound (first chime)
        RADAR_ECHO  // radar-only alert sound (echo/second chime)
    }
}
