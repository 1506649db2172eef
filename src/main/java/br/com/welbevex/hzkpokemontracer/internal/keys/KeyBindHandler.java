/*
 * Registers a fixed set of key bindings through Fabric's KeyBindingHelper and adds one
 * end-of-client-tick listener that polls them. Each press changes either the shared ModConfig
 * (which is saved right away) or the focus and selection state held by the shared PokemonTracker.
 * Each press then sends a translated feedback message through field_1724.method_7353. The
 * open-config binding is polled before the guard on field_1755 and field_1724, so it still runs
 * when the other bindings are skipped for that tick.
 */
package br.com.welbevex.hzkpokemontracer.internal.keys;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public final class KeyBindHandler {
    /**
     * Every binding below is created by registerKey with this same category string.
     */
    private static final String category = "key.categories.hzkpokemontracer";

    // Default keys are GLFW key codes; -1 leaves the binding unbound.
    private static final class_304 openConfigKey = registerKey("key.hzkpokemontracer.open_config", 79);
    private static final class_304 toggleTracerKey = registerKey("key.hzkpokemontracer.toggle_tracer", -1);
    private static final class_304 toggleRadarKey = registerKey("key.hzkpokemontracer.toggle_radar", -1);
    private static final class_304 expandRadarKey = registerKey("key.hzkpokemontracer.expand_radar", -1);
    /**
     * Despite the names, zoom in calls shrinkRadarRange and zoom out calls expandRadarRange, so
     * zooming in narrows the radar range.
     */
    private static final class_304 radarZoomInKey = registerKey("key.hzkpokemontracer.radar_zoom_in", 61);
    private static final class_304 radarZoomOutKey = registerKey("key.hzkpokemontracer.radar_zoom_out", 45);
    private static final class_304 toggleLockKey = registerKey("key.hzkpokemontracer.toggle_lock", -1);
    /**
     * The card keys go to cycleCard, which uses tracker.cycleGroupSelection. The grouped keys go
     * to cycleGroup, which uses tracker.cycleDuplicateInGroup.
     */
    private static final class_304 previousCardKey = registerKey("key.hzkpokemontracer.previous_card", 265);
    private static final class_304 nextCardKey = registerKey("key.hzkpokemontracer.next_card", 264);
    private static final class_304 previousGroupKey = registerKey("key.hzkpokemontracer.previous_grouped", 263);
    private static final class_304 nextGroupKey = registerKey("key.hzkpokemontracer.next_grouped", 262);

    private KeyBindHandler() {
    }

    /**
     * Builds a class_304 with class_3675.class_307.field_1668 and the shared category, then
     * returns what registerKeyBinding gives back. The static fields above call this in declaration
     * order when the class is initialized, so all bindings are registered on the first use of
     * KeyBindHandler, such as a call to registerTickHandler.
     */
    private static class_304 registerKey(String translationKey, int keyCode) {
        return KeyBindingHelper.registerKeyBinding(new class_304(
                translationKey,
                class_3675.class_307.field_1668,
                keyCode,
                KeyBindHandler.category
        ));
    }

    /**
     * Each call adds another listener, so this is meant to run once. Within a tick, the bindings
     * are handled in the order written, and every while loop repeats for as long as method_1436
     * keeps returning true.
     */
    public static void registerTickHandler() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Presses are drained even when field_1755 is already set, but a screen is opened only
            // while field_1755 is null. The parent passed to TracerConfigScreen is null.
            while (openConfigKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new TracerConfigScreen(null));
                }
            }

            // Every handler below calls field_1724.method_7353 without its own null check, and so
            // do cycleCard and cycleGroup. This early return is what keeps field_1724 non-null for
            // all of them.
            if (client.field_1755 != null || client.field_1724 == null) {
                return;
            }

            // The flag is flipped and the file saved once per press. Two presses handled in the
            // same tick therefore save twice and leave the flag unchanged.
            while (toggleTracerKey.method_1436()) {
                boolean enabled = !HzkPokemonTracerClient.configManager.getConfig().enabled;
                HzkPokemonTracerClient.configManager.getConfig().enabled = enabled;
                HzkPokemonTracerClient.configManager.saveFile();
                client.field_1724.method_7353(class_2561.method_43471(enabled ? "hzkpokemontracer.key_feedback.tracer_on" : "hzkpokemontracer.key_feedback.tracer_off"), true);
            }

            while (toggleRadarKey.method_1436()) {
                boolean enabled = !HzkPokemonTracerClient.configManager.getConfig().radarEnabled;
                HzkPokemonTracerClient.configManager.getConfig().radarEnabled = enabled;
                HzkPokemonTracerClient.configManager.saveFile();
                client.field_1724.method_7353(class_2561.method_43471(enabled ? "hzkpokemontracer.key_feedback.radar_on" : "hzkpokemontracer.key_feedback.radar_off"), true);
            }

            while (expandRadarKey.method_1436()) {
                ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
                // The feedback reads config.radarExpanded after the toggle, so the message reports
                // the new state.
                config.toggleRadarExpanded();
                HzkPokemonTracerClient.configManager.saveFile();
                client.field_1724.method_7353(class_2561.method_43471(config.radarExpanded ? "hzkpokemontracer.key_feedback.radar_expanded" : "hzkpokemontracer.key_feedback.radar_compact"), true);
            }

            while (radarZoomInKey.method_1436()) {
                ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
                config.shrinkRadarRange();
                HzkPokemonTracerClient.configManager.saveFile();
                // The message is formatted with config.radarRange after the change. Any limits on
                // the range live inside shrinkRadarRange and expandRadarRange.
                client.field_1724.method_7353(class_2561.method_43469("hzkpokemontracer.key_feedback.radar_zoom", config.radarRange), true);
            }

            while (radarZoomOutKey.method_1436()) {
                ModConfig config = HzkPokemonTracerClient.configManager.getConfig();
                config.expandRadarRange();
                HzkPokemonTracerClient.configManager.saveFile();
                client.field_1724.method_7353(class_2561.method_43469("hzkpokemontracer.key_feedback.radar_zoom", config.radarRange), true);
            }

            // Works as a toggle. If something is focused, the press only clears the focus and
            // moves on to the next press. Otherwise it tries focusNearestGroup.
            while (toggleLockKey.method_1436()) {
                if (HzkPokemonTracerClient.tracker.getFocusedPokemon() != null) {
                    HzkPokemonTracerClient.tracker.clearFocus();
                    client.field_1724.method_7353(class_2561.method_43471("hzkpokemontracer.key_feedback.unlocked"), true);
                    continue;
                }

                if (HzkPokemonTracerClient.tracker.focusNearestGroup(client)) {
                    PokemonRecord focused = HzkPokemonTracerClient.tracker.getFocusedPokemon();
                    // The focus is read again after a successful lock. If it is still null, the
                    // message is formatted with an empty name.
                    client.field_1724.method_7353(class_2561.method_43469("hzkpokemontracer.key_feedback.locked", focused == null ? "" : focused.getDisplayName()), true);
                } else {
                    client.field_1724.method_7353(class_2561.method_43471("hzkpokemontracer.key_feedback.no_target"), true);
                }
            }

            while (previousCardKey.method_1436()) {
                cycleCard(client, -1);
            }
            while (nextCardKey.method_1436()) {
                cycleCard(client, 1);
            }
            while (previousGroupKey.method_1436()) {
                cycleGroup(client, -1);
            }
            while (nextGroupKey.method_1436()) {
                cycleGroup(client, 1);
            }
        });
    }

    /**
     * direction is -1 or 1 from the tick handler. A null result from cycleGroupSelection is
     * reported as no_target.
     */
    private static void cycleCard(class_310 client, int direction) {
        PokemonRecord selected = HzkPokemonTracerClient.tracker.cycleGroupSelection(client, direction);
        if (selected == null) {
            client.field_1724.method_7353(class_2561.method_43471("hzkpokemontracer.key_feedback.no_target"), true);
            return;
        }
        client.field_1724.method_7353(class_2561.method_43469("hzkpokemontracer.key_feedback.card_focus", selected.getDisplayName()), true);
    }

    /**
     * A false result from cycleDuplicateInGroup is reported as no_group. If that call succeeds but
     * getFocusedGroupSelection returns null, no message is sent at all.
     */
    private static void cycleGroup(class_310 client, int direction) {
        if (!HzkPokemonTracerClient.tracker.cycleDuplicateInGroup(client, direction)) {
            client.field_1724.method_7353(class_2561.method_43471("hzkpokemontracer.key_feedback.no_group"), true);
            return;
        }

        PokemonTracker.GroupSelection selection = HzkPokemonTracerClient.tracker.getFocusedGroupSelection(client);
        if (selection == null) {
            return;
        }

        client.field_1724.method_7353(
                class_2561.method_43469(
                        "hzkpokemontracer.key_feedback.group_selected",
                        selection.getIndex() + 1,
                        selection.size()
                ),
                true
        );
    }
}
