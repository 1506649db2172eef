/*
 * Exercises ModConfig's per-server profile rules without starting a game. It covers creating,
 * switching and deleting named tracking profiles, normalising names, and moving one server's
 * profiles and active profile to another key. Server keys are plain strings here. The checks read
 * the maps trackingProfilesByServer and activeProfileByServer directly.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

final class ModConfigTest {
    private static final String DEFAULT = ModConfig.DEFAULT_PROFILE;

    @Test
    void profilesAreCreatedSwitchedAndDeletedWithTheirRefusals() {
        ModConfig config = new ModConfig();
        // A name that is blank after trimming is refused; the padded name is stored normalised,
        // and creating it makes it the active profile.
        assertFalse(config.createProfile("s", "   "));
        assertTrue(config.createProfile("s", "  Team   Rocket "));
        assertEquals("Team Rocket", config.getActiveProfile("s"));
        // The same name a second time is refused as a duplicate.
        assertFalse(config.createProfile("s", "Team Rocket"));
        assertTrue(config.createProfile("s", "Shinies"));

        // Switching matches the name ignoring case but keeps the stored spelling.
        assertTrue(config.switchProfile("s", "team ROCKET"));
        assertEquals("Team Rocket", config.getActiveProfile("s"));
        assertFalse(config.switchProfile("s", "nobody"));

        // Neither the default profile nor an unknown name can be deleted.
        assertFalse(config.deleteProfile("s", DEFAULT));
        assertFalse(config.deleteProfile("s", "nobody"));
        assertTrue(config.deleteProfile("s", "Shinies"));
        // Deleting an inactive profile leaves the active one alone; deleting the active one,
        // matched ignoring case, falls back to the default.
        assertEquals("Team Rocket", config.getActiveProfile("s"));
        assertTrue(config.deleteProfile("s", "team rocket"));
        assertEquals(DEFAULT, config.getActiveProfile("s"));
        assertEquals(Set.of(DEFAULT), config.getProfiles("s").keySet());
    }

    @Test
    void profileNamesAreTrimmedCollapsedAndCappedAt32() {
        assertEquals("Team A", ModConfig.normalizeProfileName("\t Team \n  A "));
        assertEquals("x".repeat(32), ModConfig.normalizeProfileName("x".repeat(40)));
        // A space left at the cut is trimmed too.
        assertEquals("y".repeat(31), ModConfig.normalizeProfileName("y".repeat(31) + " zzz"));
        // Null becomes an empty name rather than throwing.
        assertEquals("", ModConfig.normalizeProfileName(null));
    }

    @Test
    void migratedServerDataMergesSameNamedProfilesAndKeepsTheTargetsActiveOne() {
        ModConfig config = new ModConfig();
        config.createProfile("old", "Hunt");
        config.getActiveTrackedSpecies("old").add("pikachu");
        config.getProfiles("old").get(DEFAULT).add("eevee");
        config.createProfile("new", "Hunt");
        config.getActiveTrackedSpecies("new").add("onix");
        config.createProfile("new", "Night");

        // Before the merge, old has Default {eevee} and an active Hunt {pikachu}. New has Default,
        // Hunt {onix} and Night, and Night is active because it was created last.
        config.migrateServerData("old", "new");

        assertFalse(config.trackingProfilesByServer.containsKey("old"));
        assertFalse(config.activeProfileByServer.containsKey("old"));
        Map<String, Set<String>> merged = config.getProfiles("new");
        // The order Default, Hunt, Night shows that the map keeps insertion order and that the
        // same-named Hunt merges into the target's entry instead of adding one.
        assertEquals(List.of(DEFAULT, "Hunt", "Night"), List.copyOf(merged.keySet()));
        assertEquals(Set.of("onix", "pikachu"), merged.get("Hunt"));
        assertEquals(Set.of("eevee"), merged.get(DEFAULT));
        // The target already had an active profile, so Night is kept over the source's Hunt.
        assertEquals("Night", config.getActiveProfile("new"));

        // A target with no active profile yet takes the source's.
        config.migrateServerData("new", "newer");
        assertEquals("Night", config.getActiveProfile("newer"));
    }
}
