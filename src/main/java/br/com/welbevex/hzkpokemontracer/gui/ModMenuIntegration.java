package br.com.welbevex.hzkpokemontracer.gui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Integracao com Mod Menu: abre {@link TracerConfigScreen} como tela de configuracao do mod.
 */
public final class ModMenuIntegration implements ModMenuApi {

    /** Retorna a factory que Mod Menu chama p/ abrir nossa GUI. */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes its current screen as the parent, so TracerConfigScreen needs a
        // constructor that takes it.
        return TracerConfigScreen::new;
    }
}
