/*
 * Hooks the head of method_27022 on class_310 and cancels with true when hasGlow holds for the
 * entity. A false answer never forces false, so the tracker can add outlines but never remove one.
 */
package br.com.welbevex.hzkpokemontracer.mixin;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Outlines the Pokémon the tracker says should glow; every other entity keeps the game's own answer.
 */
@Mixin(class_310.class)
public abstract class MinecraftClientOutlineMixin {
    @Inject(method = "method_27022", at = @At("HEAD"), cancellable = true)
    private void hzkpokemontracer$outlineTracked(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (HzkPokemonTracerClient.tracker.hasGlow(entity)) {
            cir.setReturnValue(true);
        }
    }
}
