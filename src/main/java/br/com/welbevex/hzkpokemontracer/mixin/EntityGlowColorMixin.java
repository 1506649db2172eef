/*
 * Hooks the head of method_22861 on class_1297 and asks the tracker's glowColor about this entity.
 * A non-null Integer cancels the method and returns that colour, while null lets the original
 * method run.
 */
package br.com.welbevex.hzkpokemontracer.mixin;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives a tracked Pokémon's outline the tracker's colour instead of its team colour.
 */
@Mixin(class_1297.class)
public abstract class EntityGlowColorMixin {
    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void hzkpokemontracer$trackedGlowColor(CallbackInfoReturnable<Integer> cir) {
        Integer color = HzkPokemonTracerClient.tracker.glowColor((class_1297) (Object) this);
        if (color != null) {
            cir.setReturnValue(color);
        }
    }
}
