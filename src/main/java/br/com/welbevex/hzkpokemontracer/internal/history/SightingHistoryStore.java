/*
 * Keeps each world's sighting history in memory as a list ordered newest first by first-seen time
 * and capped at the configured history limit, backed by one JSON file per world key under the
 * config directory's hzkpokemontracer/history folder. A world's file is read lazily by
 * ensureLoaded the first time any method touches that key. Changes mark the key dirty and are
 * written by the periodic flush in onTick or by saveAll, while updateSightingStatus,
 * clearSightings, endSession and mergeHistory write at once. Every public method is synchronized
 * on the store, so the three collections below are only changed under that lock.
 */
package br.com.welbevex.hzkpokemontracer.internal.history;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.util.BrokenFileMover;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_2960;

public final class SightingHistoryStore {
    /**
     * Pretty printing keeps the files readable, and with HTML escaping off, characters such as <
     * and & are written as they are instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Type HISTORY_LIST_TYPE = new TypeToken<List<SightingRecord>>() {}.getType();
    private static final Path HISTORY_DIR = FabricLoader.getInstance().getConfigDir().resolve("hzkpokemontracer").resolve("history");
    /**
     * Per world key, the loaded records in newest-first order; a key's entry is created by
     * ensureLoaded and read directly by the other methods only after that call.
     */
    private final Map<String, List<SightingRecord>> histories = new HashMap<>();
    /**
     * Keys whose load has been attempted, including failed ones, so a file that cannot be parsed
     * is not read again.
     */
    private final Set<String> loadedKeys = new HashSet<>();
    /**
     * Keys with unsaved changes; a key is removed only after its file was written.
     */
    private final Set<String> dirtyKeys = new HashSet<>();

    /**
     * Builds a new record with a random id, both timestamps set to now and status ACTIVE, and
     * returns that id for the update methods. The aspects are copied into a new set, so later
     * changes to the caller's set do not reach the record. The change is only marked dirty, not
     * written.
     */
    public synchronized String addSighting(String worldKey, UUID entityUuid, class_2960 speciesId, String displayName, Set<String> aspects, class_243 position, String dimensionId, boolean shiny, boolean alpha, boolean tracked) {
        this.ensureLoaded(worldKey);
        SightingRecord r = new SightingRecord();
        r.recordId = UUID.randomUUID().toString();
        r.entityUuid = entityUuid.toString();
        r.speciesId = speciesId.toString();
        r.displayName = displayName;
        r.aspects = new LinkedHashSet<>(aspects);
        r.shiny = shiny;
        r.alpha = alpha;
        r.manuallyTracked = tracked;
        r.dimensionId = dimensionId;
        r.x = position.field_1352;
        r.y = position.field_1351;
        r.z = position.field_1350;
        r.firstSeenEpochMillis = System.currentTimeMillis();
        r.lastSeenEpochMillis = r.firstSeenEpochMillis;
        r.status = SightingStatus.ACTIVE;
        // Inserting at the front keeps newest-first order, so trimming right after drops the
        // oldest records from the tail.
        this.histories.get(worldKey).addFirst(r);
        this.trimToLimit(worldKey);
        this.dirtyKeys.add(worldKey);
        return r.recordId;
    }

    /**
     * Does nothing when the id is null, blank or unknown for this world. Refreshes lastSeen on
     * every call and leaves the write to the next flush.
     */
    public synchronized void updateSighting(String worldKey, String recordId, class_243 position, String dimensionId, Set<String> aspects, boolean shiny, boolean alpha, boolean tracked, SightingStatus status) {
        SightingRecord r = this.findSighting(worldKey, recordId);
        if (r == null) {
            return;
        }
        r.x = position.field_1352;
        r.y = position.field_1351;
        r.z = position.field_1350;
        r.dimensionId = dimensionId;
        r.aspects = new LinkedHashSet<>(aspects);
        r.shiny = shiny;
        r.alpha = alpha;
        r.manuallyTracked = tracked;
        r.lastSeenEpochMillis = System.currentTimeMillis();
        r.status = status;
        this.dirtyKeys.add(worldKey);
    }

    /**
     * lastSeen is refreshed only when the status goes back to ACTIVE, so a record set to CAPTURED
     * or DESPAWNED keeps the time it was last seen.
     */
    public synchronized void setSightingStatus(String worldKey, String recordId, SightingStatus status) {
        SightingRecord r = this.findSighting(worldKey, recordId);
        if (r == null) {
            return;
        }
        r.status = status;
        if (status == SightingStatus.ACTIVE) {
            r.lastSeenEpochMillis = System.currentTimeMillis();
        }
        this.dirtyKeys.add(worldKey);
    }

    /**
     * A null position or dimension keeps the stored value. Unlike updateSighting, this leaves
     * lastSeen alone and writes the file at once.
     */
    public synchronized void updateSightingStatus(String worldKey, String recordId, SightingStatus status,
                                                  class_243 position, String dimensionId) {
        SightingRecord r = this.findSighting(worldKey, recordId);
        if (r == null) {
            return;
        }
        if (position != null) {
            r.x = position.field_1352;
            r.y = position.field_1351;
            r.z = position.field_1350;
        }
        if (dimensionId != null) {
            r.dimensionId = dimensionId;
        }
        r.status = status;
        this.dirtyKeys.add(worldKey);
        this.save(worldKey);
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change the stored list and later changes do
     * not show up in a list already returned.
     */
    public synchronized List<SightingRecord> getSightings(String worldKey) {
        this.ensureLoaded(worldKey);
        return List.copyOf(this.histories.get(worldKey));
    }

    public synchronized void clearSightings(String worldKey) {
        this.ensureLoaded(worldKey);
        this.histories.get(worldKey).clear();
        this.dirtyKeys.add(worldKey);
        this.save(worldKey);
    }

    /**
     * Tick 0 also flushes because 0 % 200 is 0; ticks 200 and 400 flush, 401 does not. A flush
     * writes only keys in dirtyKeys.
     */
    public synchronized void onTick(long tickCount) {
        // Flush pending changes every 200 ticks
        if (tickCount % 200L == 0L) {
            this.saveDirty();
        }
    }

    /**
     * Only ACTIVE and LAST_KNOWN sightings of the given tracked Pokémon become SESSION_ENDED;
     * records already CAPTURED, DEFEATED and so on keep their status. The file is written even
     * when nothing changed.
     */
    public synchronized void endSession(String worldKey, Iterable<PokemonRecord> trackedList) {
        this.ensureLoaded(worldKey);
        for (PokemonRecord tracked : trackedList) {
            SightingRecord r = this.findSighting(worldKey, tracked.getRecordId());
            if (r != null &&
                (r.status == SightingStatus.ACTIVE || r.status == SightingStatus.LAST_KNOWN)) {
                r.status = SightingStatus.SESSION_ENDED;
                this.dirtyKeys.add(worldKey);
            }
        }
        this.save(worldKey);
    }

    /**
     * Moves the old key's records into the new key, then drops the old key from memory and deletes
     * its file. On null or equal keys, or an empty source, it returns before touching anything, so
     * the old file stays on disk.
     */
    public synchronized void mergeHistory(String oldWorldKey, String newWorldKey) {
        if (oldWorldKey == null || newWorldKey == null || oldWorldKey.equals(newWorldKey)) {
            return;
        }
        this.ensureLoaded(newWorldKey);
        this.ensureLoaded(oldWorldKey);
        List<SightingRecord> sourceList = this.histories.getOrDefault(oldWorldKey, List.of());
        if (sourceList.isEmpty()) {
            return;
        }
        List<SightingRecord> targetList = this.histories.get(newWorldKey);
        // Set.add returns false for an id already present, so a record already in the target wins
        // over an incoming copy, and records without an id are not moved.
        Set<String> knownIds = new HashSet<>();
        for (SightingRecord resident : targetList) {
            knownIds.add(resident.recordId);
        }
        for (SightingRecord incoming : sourceList) {
            if (incoming.recordId != null && knownIds.add(incoming.recordId)) {
                targetList.add(incoming);
            }
        }
        // Incoming records were appended at the end, so sorting by first-seen time, newest first,
        // restores the order trimToLimit relies on.
        targetList.sort(Comparator.comparingLong((SightingRecord r) -> r.firstSeenEpochMillis).reversed());
        this.trimToLimit(newWorldKey);
        this.dirtyKeys.add(newWorldKey);
        this.save(newWorldKey);
        // Clearing loadedKeys as well means a later call for the old key reads the disk again; if
        // the delete below failed, the old records would load again from that file.
        this.histories.remove(oldWorldKey);
        this.loadedKeys.remove(oldWorldKey);
        this.dirtyKeys.remove(oldWorldKey);
        try {
            Files.deleteIfExists(historyFile(oldWorldKey));
        } catch (Exception e) {
            HzkPokemonTracerClient.LOGGER.warn("Failed to remove migrated history file for {}", oldWorldKey, e);
        }
    }

    /**
     * Writes every key loaded in this session, dirty or not, iterating over a copy of the key set.
     */
    public synchronized void saveAll() {
        for (String key : new ArrayList<>(this.histories.keySet())) {
            this.save(key);
        }
    }

    /**
     * Linear scan over the world's list; a null or blank id returns null without loading the
     * world.
     */
    private SightingRecord findSighting(String worldKey, String recordId) {
        if (recordId == null || recordId.isBlank()) {
            return null;
        }
        this.ensureLoaded(worldKey);
        for (SightingRecord record : this.histories.get(worldKey)) {
            if (recordId.equals(record.recordId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * The key is marked loaded before reading, so on any failure the world still gets an empty
     * list and is not read again in this session. A file that fails to parse is renamed aside by
     * BrokenFileMover, so the next save writes a new file instead of a partial copy.
     */
    private void ensureLoaded(String key) {
        if (this.loadedKeys.contains(key)) {
            return;
        }
        this.loadedKeys.add(key);
        List<SightingRecord> loaded = new ArrayList<>();
        Path file = historyFile(key);
        try {
            Files.createDirectories(HISTORY_DIR);
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // Gson returns null for an empty file, which is treated as a parse failure so
                    // the file is set aside too.
                    List<SightingRecord> parsed = GSON.fromJson(reader, HISTORY_LIST_TYPE);
                    if (parsed == null) {
                        throw new IllegalStateException("History file contains no list");
                    }
                    loaded.addAll(parsed);
                } catch (Exception parseFailure) {
                    // Keep the unreadable file aside instead of overwriting it
                    try {
                        Path backup = BrokenFileMover.renameAsBroken(file);
                        HzkPokemonTracerClient.LOGGER.error("Invalid sightings history for {}. Backup created at {}", key, backup, parseFailure);
                    } catch (Exception backupFailure) {
                        parseFailure.addSuppressed(backupFailure);
                        HzkPokemonTracerClient.LOGGER.error("Invalid sightings history for {} and backup failed", key, parseFailure);
                    }
                }
            }
        } catch (Exception e) {
            HzkPokemonTracerClient.LOGGER.error("Failed to load sightings history for {}", key, e);
        }
        // Records are found by recordId, so entries without one are dropped. Older or hand-edited
        // records get defaults: status SESSION_ENDED, empty aspects, the species id as display
        // name and "unknown" as dimension.
        loaded.removeIf(r -> r == null || r.recordId == null);
        for (SightingRecord r : loaded) {
            if (r.status == null) {
                r.status = SightingStatus.SESSION_ENDED;
            }
            if (r.aspects == null) {
                r.aspects = new LinkedHashSet<>();
            }
            if (r.displayName == null || r.displayName.isBlank()) {
                r.displayName = r.speciesId;
            }
            if (r.dimensionId == null) {
                r.dimensionId = "unknown";
            }
        }
        // Sorting before the trim keeps the newest records even when the file was saved in another
        // order or under a higher limit.
        loaded.sort(Comparator.comparingLong((SightingRecord r) -> r.firstSeenEpochMillis).reversed());
        this.histories.put(key, loaded);
        this.trimToLimit(key);
    }

    /**
     * Keeps the first historyLimit entries, which are the newest. With a limit of 100 and 130
     * records, indices 100 to 129 are removed. The limit is read from the config on each call, so
     * a lowered limit applies at the next add, load or save.
     */
    private void trimToLimit(String key) {
        List<SightingRecord> list = this.histories.get(key);
        if (list == null) {
            return;
        }
        int limit = HzkPokemonTracerClient.configManager.getConfig().historyLimit;
        if (list.size() > limit) {
            list.subList(limit, list.size()).clear();
        }
    }

    private void saveDirty() {
        // Iterates over a copy because each successful save removes its key from dirtyKeys.
        for (String key : new ArrayList<>(this.dirtyKeys)) {
            this.save(key);
        }
    }

    /**
     * Writes the whole list to a .tmp file beside the target and then moves it over the target, so
     * an error during writing leaves the old file in place. The key stays dirty when any step
     * fails, so the next flush tries again.
     */
    private void save(String key) {
        this.ensureLoaded(key);
        this.trimToLimit(key);
        try {
            Files.createDirectories(HISTORY_DIR);
            Path file = historyFile(key);
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                GSON.toJson(this.histories.get(key), HISTORY_LIST_TYPE, writer);
            }
            // Fall back to a plain replace where atomic moves are unsupported
            try {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception atomicFailure) {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            this.dirtyKeys.remove(key);
        } catch (Exception e) {
            HzkPokemonTracerClient.LOGGER.error("Failed to save sightings history for {}", key, e);
        }
    }

    /**
     * Every character other than letters, digits, dot, underscore and hyphen becomes an
     * underscore: "My World/1" maps to My_World_1.json, and a null or blank key maps to
     * unknown.json. Keys that differ only in replaced characters, such as "a b" and "a_b", share
     * one file.
     */
    private static Path historyFile(String key) {
        String safe = key == null ? "unknown" : key.replaceAll("[^a-zA-Z0-9._-]", "_");
        if (safe.isBlank()) {
            safe = "unknown";
        }
        return HISTORY_DIR.resolve(safe + ".json");
    }
}
