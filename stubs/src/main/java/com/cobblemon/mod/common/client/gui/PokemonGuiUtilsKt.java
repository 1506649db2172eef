// Stand-in for Cobblemon's PokemonGuiUtilsKt: draws a species' profile model in a GUI. Models are
// not rebuilt here, so it draws nothing.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {
    }

    public static void drawProfilePokemon(
            class_2960 species,
            class_4587 matrixStack,
            Quaternionf rotation,
            PoseType poseType,
            FloatingState state,
            float partialTicks,
            float scale,
            boolean applyProfileTransform,
            boolean applyBaseScale,
            boolean doQuirks,
            float red,
            float green,
            float blue,
            float alpha,
            float headYaw,
            float headPitch
    ) {
    }
}
