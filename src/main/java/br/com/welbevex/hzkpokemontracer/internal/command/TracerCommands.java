/*
 * Registers the client-side "hzkpktracer" command tree and runs each subcommand against shared
 * state: the config from HzkPokemonTracerClient.configManager, keyed by the current world via
 * CacheKeyResolver, and the target tracker in HzkPokemonTracerClient.tracker. Config handlers
 * follow one sequence: change the config, call saveFile, then send a translated chat reply built
 * by chatMessage with the "[HzkPokemonTracer] " prefix. Tab completion for species and profile
 * arguments comes from SpeciesSuggestions. Handlers return Brigadier's result count, 1 when the
 * action took effect or was merely reported and 0 when it could not be done.
 */
package br.com.welbevex.hzkpokemontracer.internal.command;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;
import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class TracerCommands {
    private TracerCommands() {
    }

    public static void registerCommands() {
        // The tree is built inside the registration callback, so it exists only once the client
        // command event fires. A bare "hzkpktracer" and "status" both show status, "config" and
        // "hud" both open the settings screen, and "alpha" and "alphas" are aliases. Species
        // arguments use word(), so they are one token without spaces; profile names use
        // greedyString(), so they may contain spaces and must end the command. "add" completes
        // from every known species, "remove" only from tracked ones, and "create" offers no
        // completions.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("hzkpktracer")
                        .executes(context -> sendStatus(context.getSource()))
                        .then(ClientCommandManager.literal("status")
                                .executes(context -> sendStatus(context.getSource())))
                        .then(ClientCommandManager.literal("on")
                                .executes(context -> setTracerEnabled(context.getSource(), true)))
                        .then(ClientCommandManager.literal("off")
                                .executes(context -> setTracerEnabled(context.getSource(), false)))
                        .then(ClientCommandManager.literal("radar")
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setRadarEnabled(context.getSource(), true)))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setRadarEnabled(context.getSource(), false))))
                        .then(ClientCommandManager.literal("config")
                                .executes(context -> openScreen(false)))
                        .then(ClientCommandManager.literal("hud")
                                .executes(context -> openScreen(false)))
                        .then(ClientCommandManager.literal("history")
                                .executes(context -> openScreen(true)))
                        .then(ClientCommandManager.literal("add")
                                .then(ClientCommandManager.argument("pokemon", StringArgumentType.word())
                                        .suggests((context, builder) -> SpeciesSuggestions.suggestAllSpecies(builder))
                                        .executes(context -> addSpecies(context.getSource(), StringArgumentType.getString(context, "pokemon")))))
                        .then(ClientCommandManager.literal("remove")
                                .then(ClientCommandManager.argument("pokemon", StringArgumentType.word())
                                        .suggests((context, builder) -> SpeciesSuggestions.suggestTrackedSpecies(builder))
                                        .executes(context -> removeSpecies(context.getSource(), StringArgumentType.getString(context, "pokemon")))))
                        .then(ClientCommandManager.literal("list")
                                .executes(context -> listSpecies(context.getSource())))
                        .then(ClientCommandManager.literal("clear")
                                .executes(context -> clearSpecies(context.getSource())))
                        .then(ClientCommandManager.literal("glow")
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setGlowEnabled(context.getSource(), true)))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setGlowEnabled(context.getSource(), false))))
                        .then(ClientCommandManager.literal("shiny")
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setShinyEnabled(context.getSource(), true)))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setShinyEnabled(context.getSource(), false))))
                        .then(ClientCommandManager.literal("alphas")
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setAlphaEnabled(context.getSource(), true)))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setAlphaEnabled(context.getSource(), false))))
                        .then(ClientCommandManager.literal("alpha")
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setAlphaEnabled(context.getSource(), true)))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setAlphaEnabled(context.getSource(), false))))
                        .then(ClientCommandManager.literal("target")
                                .then(ClientCommandManager.literal("lock")
                                        .executes(context -> lockTarget(context.getSource())))
                                .then(ClientCommandManager.literal("unlock")
                                        .executes(context -> unlockTarget(context.getSource())))
                                .then(ClientCommandManager.literal("next")
                                        .executes(context -> cycleTarget(context.getSource(), 1)))
                                .then(ClientCommandManager.literal("previous")
                                        .executes(context -> cycleTarget(context.getSource(), -1)))
                                .then(ClientCommandManager.literal("status")
                                        .executes(context -> showTargetStatus(context.getSource()))))
                        .then(ClientCommandManager.literal("profile")
                                .then(ClientCommandManager.literal("list")
                                        .executes(context -> listProfiles(context.getSource())))
                                .then(ClientCommandManager.literal("create")
                                        .then(ClientCommandManager.argument("name", StringArgumentType.greedyString())
                                                .executes(context -> createProfile(context.getSource(), StringArgumentType.getString(context, "name")))))
                                .then(ClientCommandManager.literal("select")
                                        .then(ClientCommandManager.argument("name", StringArgumentType.greedyString())
                                                .suggests((context, builder) -> SpeciesSuggestions.suggestProfiles(builder))
                                                .executes(context -> selectProfile(context.getSource(), StringArgumentType.getString(context, "name")))))
                                .then(ClientCommandManager.literal("delete")
                                        .then(ClientCommandManager.argument("name", StringArgumentType.greedyString())
                                                .suggests((context, builder) -> SpeciesSuggestions.suggestProfiles(builder))
                                                .executes(context -> deleteProfile(context.getSource(), StringArgumentType.getString(context, "name")))))))
        );
    }

    private static int sendStatus(FabricClientCommandSource source) {
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        // The count covers only the active profile of the current world, not all profiles.
        int trackedCount = config.getActiveTrackedSpecies(worldKey).size();
        // The eight arguments are passed in a fixed order to the status translation, and each
        // boolean becomes the translated on/off word from stateText.
        source.sendFeedback(chatMessage(
                "hzkpokemontracer.command.status",
                stateText(config.enabled),
                profileDisplayName(config.getActiveProfile(worldKey)),
                trackedCount,
                stateText(config.shinyEnabled),
                stateText(config.alphaEnabled),
                stateText(config.glowEnabled),
                stateText(config.radarEnabled)
        ));
        return 1;
    }

    private static int setTracerEnabled(FabricClientCommandSource source, boolean enabled) {
        // Each toggle writes its flag straight into the shared config and saves before replying,
        // so the new value is on disk by the time the message appears.
        HzkPokemonTracerClient.configManager.getConfig().enabled = enabled;
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(enabled ? "hzkpokemontracer.command.tracer_on" : "hzkpokemontracer.command.tracer_off"));
        return 1;
    }

    private static int setRadarEnabled(FabricClientCommandSource source, boolean enabled) {
        HzkPokemonTracerClient.configManager.getConfig().radarEnabled = enabled;
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(enabled ? "hzkpokemontracer.command.radar_on" : "hzkpokemontracer.command.radar_off"));
        return 1;
    }

    private static int setGlowEnabled(FabricClientCommandSource source, boolean enabled) {
        HzkPokemonTracerClient.configManager.getConfig().glowEnabled = enabled;
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(enabled ? "hzkpokemontracer.command.glow_on" : "hzkpokemontracer.command.glow_off"));
        return 1;
    }

    private static int setShinyEnabled(FabricClientCommandSource source, boolean enabled) {
        HzkPokemonTracerClient.configManager.getConfig().shinyEnabled = enabled;
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(enabled ? "hzkpokemontracer.command.shiny_on" : "hzkpokemontracer.command.shiny_off"));
        return 1;
    }

    private static int setAlphaEnabled(FabricClientCommandSource source, boolean enabled) {
        HzkPokemonTracerClient.configManager.getConfig().alphaEnabled = enabled;
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(enabled ? "hzkpokemontracer.command.alpha_on" : "hzkpokemontracer.command.alpha_off"));
        return 1;
    }

    private static int addSpecies(FabricClientCommandSource source, String input) {
        String normalized = SpeciesMatcher.toHyphenated(input);
        // Input that normalizes to blank is rejected with an error and returns 0 before the config
        // is touched or saved.
        if (normalized.isBlank()) {
            source.sendError(chatMessage("hzkpokemontracer.command.invalid_species"));
            return 0;
        }

        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        boolean changed = false;
        Set<String> trackedSpecies = config.getActiveTrackedSpecies(worldKey);

        // Presence is tested by comparing SpeciesMatcher.toSlug of both sides, not the exact
        // string, so an entry whose slug equals the input's counts as already tracked even when
        // its stored spelling differs.
        boolean exists = trackedSpecies.stream().anyMatch(tracked -> SpeciesMatcher.toSlug(tracked).equals(SpeciesMatcher.toSlug(normalized)));
        if (!exists) {
            // The stored value is the hyphenated form, not the slug, and changed stays false when
            // an equal entry already existed.
            changed = trackedSpecies.add(normalized);
        }

        // saveFile runs whether or not anything changed, and both outcomes return 1; only the
        // message key differs.
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(
                changed ? "hzkpokemontracer.command.species_added" : "hzkpokemontracer.command.species_exists",
                normalized
        ));
        return 1;
    }

    private static int removeSpecies(FabricClientCommandSource source, String input) {
        // Unlike addSpecies there is no blank check; a blank input simply removes nothing unless
        // its slug equals a stored entry's.
        String normalized = SpeciesMatcher.toHyphenated(input);
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        // removeIf drops every entry whose slug matches the input's, so several differently
        // spelled entries can go in one call.
        boolean changed = config.getActiveTrackedSpecies(worldKey).removeIf(tracked -> SpeciesMatcher.toSlug(tracked).equals(SpeciesMatcher.toSlug(normalized)));

        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(
                changed ? "hzkpokemontracer.command.species_removed" : "hzkpokemontracer.command.species_missing",
                normalized
        ));
        return 1;
    }

    private static int listSpecies(FabricClientCommandSource source) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        Set<String> speciesSet = config.getActiveTrackedSpecies(worldKey);

        if (speciesSet.isEmpty()) {
            source.sendFeedback(chatMessage("hzkpokemontracer.command.profile_empty", profileDisplayName(config.getActiveProfile(worldKey))));
        } else {
            // Entries are sorted by natural String order before joining, so the chat list is
            // alphabetical whatever the set's own order.
            String joined = speciesSet.stream().sorted().collect(Collectors.joining(", "));
            source.sendFeedback(chatMessage("hzkpokemontracer.command.profile_list", profileDisplayName(config.getActiveProfile(worldKey)), joined));
        }

        return 1;
    }

    private static int clearSpecies(FabricClientCommandSource source) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        // Empties every tracked species of the active profile at once; the reply gives no count.
        config.getActiveTrackedSpecies(worldKey).clear();

        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage("hzkpokemontracer.command.profile_cleared"));
        return 1;
    }

    private static int lockTarget(FabricClientCommandSource source) {
        boolean locked = HzkPokemonTracerClient.tracker.focusNearestGroup(class_310.method_1551());
        source.sendFeedback(chatMessage(locked ? "hzkpokemontracer.command.target_locked" : "hzkpokemontracer.command.no_target"));
        // Returns 0 when focusNearestGroup finds nothing to focus, so the command reports failure
        // as well as printing no_target.
        return locked ? 1 : 0;
    }

    private static int unlockTarget(FabricClientCommandSource source) {
        HzkPokemonTracerClient.tracker.clearFocus();
        source.sendFeedback(chatMessage("hzkpokemontracer.command.target_unlocked"));
        return 1;
    }

    /**
     * direction is +1 for "next" and -1 for "previous", as set in the command tree.
     */
    private static int cycleTarget(FabricClientCommandSource source, int direction) {
        boolean cycled = HzkPokemonTracerClient.tracker.cycleFocus(class_310.method_1551(), direction);
        // On success the new focus is reported through showTargetStatus, whose return value is
        // passed on; when cycling fails no message is sent and 0 is returned.
        return cycled ? showTargetStatus(source) : 0;
    }

    private static int showTargetStatus(FabricClientCommandSource source) {
        PokemonRecord target = HzkPokemonTracerClient.tracker.getFocusedPokemon();
        if (target == null) {
            source.sendFeedback(chatMessage("hzkpokemontracer.command.target_none"));
            return 0;
        }

        // The second argument is itself a translatable text, "loaded" when the record is fresh and
        // "last known" otherwise.
        source.sendFeedback(chatMessage(
                "hzkpokemontracer.command.target_status",
                target.getDisplayName(),
                class_2561.method_43471(target.isFresh() ? "hzkpokemontracer.command.loaded" : "hzkpokemontracer.command.last_known")
        ));
        return 1;
    }

    private static int listProfiles(FabricClientCommandSource source) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
        String activeProfile = config.getActiveProfile(worldKey);
        // The comparison with the active profile uses the raw name before profileDisplayName maps
        // it; the active one is wrapped in brackets, e.g. "[Default], caves", and order follows
        // the key set returned by getProfiles.
        String joined = config.getProfiles(worldKey).keySet().stream()
                .map(profile -> profile.equals(activeProfile) ? "[" + profileDisplayName(profile) + "]" : profileDisplayName(profile))
                .collect(Collectors.joining(", "));

        source.sendFeedback(chatMessage("hzkpokemontracer.command.profiles", joined));
        return 1;
    }

    private static int createProfile(FabricClientCommandSource source, String name) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        // Validation of the name is left to createProfile; a false result gives profile_invalid
        // and a return of 0.
        boolean created = HzkPokemonTracerClient.configManager.getConfig().createProfile(worldKey, name);
        // The config is saved even when creation failed.
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(
                created ? "hzkpokemontracer.command.profile_created" : "hzkpokemontracer.command.profile_invalid",
                created ? profileDisplayName(HzkPokemonTracerClient.configManager.getConfig().getActiveProfile(worldKey)) : ""
        ));
        return created ? 1 : 0;
    }

    private static int selectProfile(FabricClientCommandSource source, String name) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        // switchProfile decides whether the name exists; on false the reply is profile_not_found
        // with an empty argument.
        boolean switched = HzkPokemonTracerClient.configManager.getConfig().switchProfile(worldKey, name);
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(
                switched ? "hzkpokemontracer.command.profile_selected" : "hzkpokemontracer.command.profile_not_found",
                switched ? profileDisplayName(HzkPokemonTracerClient.configManager.getConfig().getActiveProfile(worldKey)) : ""
        ));
        return switched ? 1 : 0;
    }

    private static int deleteProfile(FabricClientCommandSource source, String name) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        boolean deleted = HzkPokemonTracerClient.configManager.getConfig().deleteProfile(worldKey, name);
        HzkPokemonTracerClient.configManager.saveFile();
        source.sendFeedback(chatMessage(
                deleted ? "hzkpokemontracer.command.profile_deleted" : "hzkpokemontracer.command.profile_delete_failed",
                deleted ? profileDisplayName(HzkPokemonTracerClient.configManager.getConfig().getActiveProfile(worldKey)) : ""
        ));
        return deleted ? 1 : 0;
    }

    /**
     * The screen change is queued through client.send, so it runs after this command callback
     * returns and the chat screen has closed, instead of from inside it.
     */
    private static int openScreen(boolean openHistory) {
        class_310 client = class_310.method_1551();
        // Only the "history" literal passes true; "config" and "hud" both pass false, and
        // openHistory goes unchanged into the TracerConfigScreen constructor.
        client.method_18858(() -> client.method_1507(new TracerConfigScreen(client.field_1755, openHistory)));
        return 1;
    }

    private static class_2561 chatMessage(String key, Object... args) {
        // The literal tag comes first and the translated message is appended to it, so every reply
        // carries the same prefix and the args fill the translation in the order given.
        return class_2561.method_43470("[HzkPokemonTracer] ").method_10852(class_2561.method_43469(key, args));
    }

    private static String stateText(boolean value) {
        // Resolved to a plain String with getString so it can sit as a format argument inside
        // another translation.
        return class_2561.method_43471(value ? "hzkpokemontracer.state.on" : "hzkpokemontracer.state.off").getString();
    }

    private static String profileDisplayName(String profile) {
        // Only a name exactly equal to ModConfig.DEFAULT_PROFILE is swapped for its translated
        // label; every other name, null included, is returned as is.
        return ModConfig.DEFAULT_PROFILE.equals(profile) ? class_2561.method_43471("hzkpokemontracer.profile.default").getString() : profile;
    }
}
