/*
 * Checks two tracker rules. One test spawns Pokémon in a world and reads the shared tracker's
 * cards, moving through duplicates, groups and focus in an order where each step starts from the
 * selection the previous step left. The other calls the static radar population filter on
 * hand-built entries with a fresh config, changing its fields between assertions so that later
 * checks inherit the earlier settings.
 */
package br.com.welbevex.hzkpokemontracer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig.RadarPopulation;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.TrackedPokemon;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** Grouping of duplicate cards, browsing and focus, and the radar population filters. */
final class TrackerRulesTest {
    @Test
    void duplicatesGroupIntoOneCardAndCyclingMovesWithinAndAcrossCards() throws Exception {
        StandInGame game = TestGame.start();
        PokemonTracker tracker = HzkPokemonTracerClient.tracker;
        game.run("join sp Rules");
        // Two shiny Pikachu at z 3 and z 6 form one duplicate group, and the alpha Onix is the
        // farthest, at z 10.
        game.run("spawn pikachu shiny 0 64 3");
        game.run("spawn pikachu shiny 0 64 6");
        game.run("spawn onix aspects=alpha 0 64 10");
        game.run("tick 5");

        // The alpha card ranks first; the two shinies share one card, the nearer one shown.
        List<PokemonRecord> cards = tracker.getCardGroups(game.client);
        // The Onix ranks first although it is the farthest, and field_1350 is the z of the shown
        // shiny: 3.0, the nearer one.
        assertEquals(2, cards.size());
        assertEquals("Onix", cards.get(0).getDisplayName());
        assertEquals(3.0, cards.get(1).getPosition().field_1350);
        PokemonTracker.GroupSelection group = tracker.getGroupSelection(game.client, cards.get(1));
        // The group has two members, and index 0 is selected.
        assertEquals(List.of(2, 0), List.of(group.size(), group.getIndex()));

        // Stepping the group by one shows the Pikachu at z 6 at index 1, and that card record is
        // kept as farther for the later comparisons.
        assertTrue(tracker.cycleDuplicateInGroup(game.client, 1));
        PokemonRecord farther = tracker.getCardGroups(game.client).get(1);
        assertEquals(6.0, farther.getPosition().field_1350);
        assertEquals(1, tracker.getGroupSelection(game.client, farther).getIndex());

        // The selected card is the shinies' (the last); forward wraps to the first, back wraps again.
        assertEquals("Onix", tracker.cycleGroupSelection(game.client, 1).getDisplayName());
        assertEquals(farther, tracker.cycleGroupSelection(game.client, -1));

        // Focus goes to the selected group and its card moves ahead of the alpha until cleared.
        assertTrue(tracker.focusNearestGroup(game.client));
        assertEquals(farther, tracker.getCardGroups(game.client).getFirst());
        tracker.clearFocus();
        assertEquals("Onix", tracker.getCardGroups(game.client).getFirst().getDisplayName());
    }

    @Test
    void radarPopulationFiltersLetThroughTheirOwnKinds() {
        ModConfig config = new ModConfig();
        TrackedPokemon plain = entry(Set.of(), false, false, false);
        TrackedPokemon tracked = entry(Set.of(), false, false, true);
        TrackedPokemon shiny = entry(Set.of(), true, false, false);
        TrackedPokemon alpha = entry(Set.of(), false, true, false);
        TrackedPokemon legendary = entry(Set.of("legendary"), false, false, false);

        config.radarPopulation = RadarPopulation.ALL_LOADED;
        assertTrue(PokemonTracker.passesRadarPopulation(plain, config));

        // Under TRACKED_ONLY, shinies and alphas pass with the config as constructed. Once their
        // switches are off, only the tracked entry passes.
        config.radarPopulation = RadarPopulation.TRACKED_ONLY;
        assertEquals(List.of(false, true, true, true), passes(config, plain, tracked, shiny, alpha));
        config.shinyEnabled = false;
        config.alphaEnabled = false;
        assertEquals(List.of(true, false, false), passes(config, tracked, shiny, alpha));

        // SPECIAL_ONLY still passes shiny and alpha although their switches stay off from above,
        // while plain and tracked entries fail.
        config.radarPopulation = RadarPopulation.SPECIAL_ONLY;
        assertEquals(List.of(false, false, true, true, true), passes(config, plain, tracked, shiny, alpha, legendary));
        // Every entry is a Pidgey, so naming it rare lets the plain one through.
        config.radarRareSpecies.add("Pidgey");
        assertTrue(PokemonTracker.passesRadarPopulation(plain, config));
    }

    /**
     * Results come back in argument order.
     */
    private static List<Boolean> passes(ModConfig config, TrackedPokemon... entries) {
        return Arrays.stream(entries).map(entry -> PokemonTracker.passesRadarPopulation(entry, config)).toList();
    }

    /**
     * Species, position and dimension are fixed so that only the flags differ, and each entry gets
     * its own random UUID.
     */
    private static TrackedPokemon entry(Set<String> labels, boolean shiny, boolean alpha, boolean tracked) {
        return new TrackedPokemon(UUID.randomUUID(), class_2960.method_60655("cobblemon", "pidgey"), "Pidgey", "pidgey",
                Set.of(), labels, new class_243(0, 64, 5), "minecraft:overworld", shiny, alpha, tracked, 0L);
    }
}
