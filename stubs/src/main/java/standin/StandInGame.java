// Stand-in for the game (Minecraft 1.21.1 client with Fabric Loader): it does the loader's and the game's part
// and no more. It reads fabric.mod.json from the class path, creates the client and modmenu entrypoints, calls
// onInitializeClient, registers the client commands, then reads lines from standard input and for each does what the
// game would do, printing what a player would see. It does not apply mixins and draws no 3D world.
package standin;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_746;

/**
 * Registers the client commands once, at start-up, while Fabric's client command API runs that
 * callback on each world join. Every listed entrypoint is created, but only client ones are run
 * and modmenu ones kept, so others such as main never run. A spawned entity joins the world
 * without ENTITY_LOAD, though despawn fires ENTITY_UNLOAD as the game does. Each tick runs the
 * queued tasks and END_CLIENT_TICK only, with no START_CLIENT_TICK, and every frame passes a tick
 * delta of 1.0.
 */
public final class StandInGame {
    public final class_310 client = new class_310();
    public final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final List<class_1297> spawned = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            chat(message);
        }

        @Override
        public void sendError(class_2561 message) {
            chat(message);
        }

        @Override
        public class_310 getClient() {
            return client;
        }
    };
    private int mouseX = -1;
    private int mouseY = -1;

    /** Loads the mods whose fabric.mod.json is on the class path, as the loader does at start-up. */
    public StandInGame() throws ReflectiveOperationException {
        for (JsonObject mod : FabricLoader.modFiles()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (String name : entrypoints == null ? Set.<String>of() : entrypoints.keySet()) {
                for (JsonElement entry : entrypoints.getAsJsonArray(name)) {
                    Object instance = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
                    if ("client".equals(name)) {
                        ((ClientModInitializer) instance).onInitializeClient();
                    } else if ("modmenu".equals(name)) {
                        modMenuEntrypoints.add((ModMenuApi) instance);
                    }
                }
            }
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            System.out.print(game.run(line));
        }
        System.out.print(game.run("quit"));
    }

    /** Does what one input line asks and returns what the player would see. */
    public String run(String line) {
        out.setLength(0);
        try {
            dispatch(line);
        } catch (Exception e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        drainPlayer();
        return out.toString();
    }

    private void dispatch(String input) throws Exception {
        String line = input.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            // As in the game: typed in the chat screen, which closes once the command has run.
            client.method_1507(new class_437(class_2561.method_43470("Chat")) { });
            dispatcher.execute(line.substring(1), source);
            client.method_1507(null);
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "join" -> join(words[1], rest.substring(words[1].length()).strip());
            case "leave" -> leave();
            case "dimension" -> client.field_1687.dimension = class_2960.method_60654(words[1]);
            case "tp" -> {
                client.field_1724.pos = vec(words, 1);
                if (words.length > 4) {
                    client.field_1724.yaw = Float.parseFloat(words[4]);
                }
            }
            case "spawn" -> spawn(words);
            case "despawn" -> {
                class_1297 entity = entity(words[1]);
                ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, client.field_1687);
                entity.removed = true;
                client.field_1687.entities.remove(entity);
            }
            case "kill" -> entity(words[1]).alive = false;
            case "capture" -> ((PokemonEntity) entity(words[1])).owner = client.field_1724;
            case "move" -> entity(words[1]).pos = vec(words, 2);
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            // A trailing space is kept: it asks for the next word.
            case "suggest" -> out.append(dispatcher.getCompletionSuggestions(input.stripLeading().substring(8), source).get().getList().stream()
                    .map(Suggestion::getText).collect(Collectors.joining(" "))).append('\n');
            case "key" -> KeyBindingHelper.registered().stream()
                    .filter(key -> key.method_1431().equals("key.hzkpokemontracer." + words[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key binding " + words[1])).press();
            case "screen" -> printScreen();
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                client.field_1755.method_25402(mouseX, mouseY, 0);
                client.field_1755.method_25406(mouseX, mouseY, 0);
            }
            case "drag" -> {
                int[] p = Arrays.stream(words, 1, 5).mapToInt(Integer::parseInt).toArray();
                client.field_1755.method_25402(p[0], p[1], 0);
                client.field_1755.method_25403(p[2], p[3], 0, p[2] - p[0], p[3] - p[1]);
                client.field_1755.method_25406(p[2], p[3], 0);
                mouseX = p[2];
                mouseY = p[3];
            }
            case "type" -> rest.chars().forEach(c -> client.field_1755.method_25400((char) c, 0));
            case "esc" -> client.field_1755.method_25404(256, 0, 0);
            case "modmenu" -> client.method_1507(modMenuEntrypoints.getFirst().getModConfigScreenFactory().create(client.field_1755));
            case "render" -> render(rest);
            case "size" -> {
                client.scaledWidth = Integer.parseInt(words[1]);
                client.scaledHeight = Integer.parseInt(words[2]);
            }
            case "quit" -> ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
            default -> out.append("unknown: ").append(words[0]).append('\n');
        }
    }

    private void join(String kind, String target) {
        if (client.field_1687 != null) {
            leave();
        }
        if ("sp".equals(kind)) {
            client.server = new class_1132(target, Path.of("saves", target).toAbsolutePath());
        } else {
            client.serverEntry = new class_642("Server", target);
        }
        client.field_1687 = new class_638(client);
        client.field_1724 = new class_746();
        client.field_1724.pos = new class_243(0.0, 64.0, 0.0);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new net.fabricmc.fabric.api.networking.v1.PacketSender() { }, client);
    }

    private void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        drainPlayer();
        client.field_1687 = null;
        client.field_1724 = null;
        client.server = null;
        client.serverEntry = null;
        spawned.clear();
    }

    /** spawn species [form=name] [aspects=a,b] [labels=l1,l2] [shiny] x y z */
    private void spawn(String[] words) {
        String speciesName = words[1];
        String formName = "Normal";
        Set<String> aspects = new LinkedHashSet<>();
        Set<String> labels = new LinkedHashSet<>();
        boolean shiny = false;
        for (int i = 2; i < words.length - 3; i++) {
            String word = words[i];
            if (word.equals("shiny")) {
                shiny = true;
            } else if (word.startsWith("form=")) {
                formName = word.substring(5);
            } else if (word.startsWith("aspects=")) {
                aspects.addAll(Arrays.asList(word.substring(8).split(",")));
            } else if (word.startsWith("labels=")) {
                labels.addAll(Arrays.asList(word.substring(7).split(",")));
            }
        }
        class_2960 id = class_2960.method_60654(speciesName.contains(":") ? speciesName : "cobblemon:" + speciesName);
        Species species = PokemonSpecies.get(id.toString());
        if (species == null) {
            // Labels given with the first spawn in the standard form are the species' own, e.g. legendary.
            boolean standard = formName.equalsIgnoreCase("Normal");
            species = PokemonSpecies.register(new Species(id, new FormData("Normal", List.of(), standard ? labels : Set.of())));
        }
        FormData form = species.formNamed(formName, new ArrayList<>(aspects), labels);
        Pokemon pokemon = new Pokemon(species, form, aspects, shiny);
        PokemonEntity entity = new PokemonEntity(pokemon);
        entity.pos = vec(words, words.length - 3);
        client.field_1687.entities.add(entity);
        spawned.add(entity);
        out.append("spawned #").append(spawned.size()).append(' ').append(species.getName()).append('\n');
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.runTasks();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            drainPlayer();
        }
    }

    /** Draws one frame: the HUD callback, then the open screen. */
    public class_332 frame() {
        class_332 context = new class_332(client.scaledWidth, client.scaledHeight);
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1.0F);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 1.0F);
        }
        return context;
    }

    private void render(String file) throws Exception {
        class_332 context = frame();
        BufferedImage image = new BufferedImage(client.scaledWidth, client.scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x4A6B3A));
        g.fillRect(0, 0, client.scaledWidth, client.scaledHeight);
        for (class_332.Drawn d : context.drawn()) {
            if (d.text() == null) {
                g.setColor(new Color(d.color(), true));
                g.fillRect((int) d.x1(), (int) d.y1(), (int) Math.ceil(d.x2() - d.x1()), (int) Math.ceil(d.y2() - d.y1()));
            } else {
                // As the game's text renderer does, a colour with almost no alpha is drawn opaque.
                g.setColor(new Color((d.color() & 0xFC000000) == 0 ? d.color() | 0xFF000000 : d.color(), true));
                g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, (int) Math.max(1, Math.round(10 * d.scale()))));
                g.drawString(d.text(), (int) d.x1(), (int) (d.y1() + 8 * d.scale()));
            }
        }
        g.dispose();
        ImageIO.write(image, "png", new File(file));
        out.append("rendered ").append(context.drawn().size()).append(" draws to ").append(file).append('\n');
    }

    private void printScreen() {
        if (client.field_1755 == null) {
            out.append("no screen\n");
            return;
        }
        out.append(client.field_1755.getClass().getSimpleName()).append('\n');
        for (class_364 child : client.field_1755.method_25396()) {
            if (child instanceof class_339 widget) {
                String label = widget instanceof class_342 field ? "[" + field.method_1882() + "]" : widget.method_25369().getString();
                out.append(String.format("  %s @ %d,%d %dx%d%s%n", label, widget.method_46426(), widget.method_46427(),
                        widget.method_25368(), widget.method_25364(), widget.field_22763 ? "" : " (inactive)"));
            }
        }
    }

    private void drainPlayer() {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        player.chat.forEach(message -> out.append("[chat] ").append(message).append('\n'));
        player.actionBar.forEach(message -> out.append("[action bar] ").append(message).append('\n'));
        player.sounds.forEach(sound -> out.append(String.format("[sound] %s %.2f %.2f%n", sound.id(), sound.volume(), sound.pitch())));
        player.chat.clear();
        player.actionBar.clear();
        player.sounds.clear();
    }

    private void chat(class_2561 message) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(message, false);
        } else {
            out.append("[chat] ").append(message.getString()).append('\n');
        }
    }

    private class_1297 entity(String number) {
        return spawned.get(Integer.parseInt(number.replace("#", "")) - 1);
    }

    private static class_243 vec(String[] words, int from) {
        return new class_243(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }
}
