package br.com.welbevex.hzkpokemontracer;

import br.com.welbevex.hzkpokemontracer.internal.command.TracerCommands;
import br.com.welbevex.hzkpokemontracer.internal.config.ConfigManager;
import br.com.welbevex.hzkpokemontracer.internal.history.SightingHistoryStore;
import br.com.welbevex.hzkpokemontracer.internal.keys.KeyBindHandler;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;
import br.com.welbevex.hzkpokemontracer.internal.radar.HudRenderer;
import br.com.welbevex.hzkpokemontracer.internal.radar.PokemonIconRenderer;
import br.com.welbevex.hzkpokemontracer.internal.radar.RadarRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ponto de entrada do mod do lado do cliente.
 *
 * 'ClientModInitializer' so eh executado em jogo com interface grafica, o que
 * evita crashes em servidores dedicados.
 */
public final class HzkPokemonTracerClient implements ClientModInitializer {

    /** Logger do mod. */
    public static final Logger LOGGER = LoggerFactory.getLogger("HzkPokemonTracer");

    /** Gerenciador de config persistente. Compartilhado via campo estatico p/ integracao de GUI. */
    public static final ConfigManager configManager = new ConfigManager();

    /** Cache persistente de historico de avistamentos. */
    public static final SightingHistoryStore cacheManager = new SightingHistoryStore();

    /** Rastreador central de avistamentos de Pokemon. */
    public static final PokemonTracker tracker = new PokemonTracker();

    /**
     * The config is loaded before any handler is registered, so every callback below reads loaded
     * values once events start firing.
     */
    @Override
    public void onInitializeClient() {
        // 1) Carrega o arquivo de config persistente.
        configManager.initialize();

        // 2) Registra os comandos do cliente.
        TracerCommands.registerCommands();

        // 3) Registra o tick handler de teclas de atalho.
        KeyBindHandler.registerTickHandler();

        // 4) Avistamento: a cada tick de cliente, atualiza o PokemonTracker.
        ClientTickEvents.END_CLIENT_TICK.register(tracker::onClientTick);

        // 5) Remove do rastreador as entidades descarregadas no cliente.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> tracker.onEntityRemoved(entity));

        // 6) Ao entrar no mundo limpa os caches de icones e reinicia o rastreador; ao sair, descarrega.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Icon caches are cleared before the tracker restarts on each join, so icons cached
            // for a previous world or server are not reused.
            PokemonIconRenderer.clearCaches();
            tracker.onWorldLoad(client);
        });
        // Disconnect only unloads the tracker. Config and history are written only when the client
        // stops.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> tracker.onWorldUnload());

        // 7) Renderiza HUD e radar.
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            // The two renderers get the same partial tick, so the HUD and radar interpolate from
            // one frame time.
            float partialTick = tickCounter.method_60637(false);
            // The HUD is drawn first, so the radar covers it wherever the two overlap.
            HudRenderer.render(drawContext, partialTick);
            RadarRenderer.render(drawContext, partialTick);
        });

        // 8) persiste config e cache no shutdown do client.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // Config and history are written here at shutdown. The position screens also write the
            // config when they close.
            configManager.saveFile();
            cacheManager.saveAll();
        });

        LOGGER.info("HzkPokemonTracer 0.2.2 initialized on client.");
    }
}
