package br.com.welbevex.hzkpokemontracer.gui;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.radar.HudRenderer;
import br.com.welbevex.hzkpokemontracer.internal.radar.OutlineRenderer;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Editor for the HUD position and scale. hudX and hudY are fractions from 0 to 1 of the free
 * travel space, not pixels, so a position keeps its relative place when the window size changes.
 */
public final class HudPositionScreen extends class_437 {

    private final class_437 parentScreen;
    private final ModConfig config;
    private boolean dragging;
    private double dragOffsetX;
    private double dragOffsetY;

    public HudPositionScreen(class_437 parent) {
        super(class_2561.method_43471("hzkpokemontracer.hud_position.title"));
        this.parentScreen = parent;
        this.config = HzkPokemonTracerClient.configManager.getConfig();
    }

    @Override
    protected void method_25426() {
        this.method_37067();
        int gap = 4;
        int availableWidth = Math.max(100, this.field_22789 - 12);
        // Five preset buttons share one row. At width 400, available is 388 and (388-16)/5 = 74,
        // so the row is 74*5+16 = 386 wide and starts at x 7. Each button stays between 36 and 92
        // pixels, and presetsX stays at least 2.
        int buttonW = Math.max(36, Math.min(92, (availableWidth - gap * 4) / 5));
        int presetsW = buttonW * 5 + gap * 4;
        int presetsX = Math.max(2, (this.field_22789 - presetsW) / 2);
        int presetsY = 24;

        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.top_left.compact",
                ModConfig.HudAnchor.TOP_LEFT, presetsX, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.top_right.compact",
                ModConfig.HudAnchor.TOP_RIGHT, presetsX + buttonW + gap, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.center.compact",
                ModConfig.HudAnchor.CENTER, presetsX + (buttonW + gap) * 2, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.bottom_left.compact",
                ModConfig.HudAnchor.BOTTOM_LEFT, presetsX + (buttonW + gap) * 3, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.bottom_right.compact",
                ModConfig.HudAnchor.BOTTOM_RIGHT, presetsX + (buttonW + gap) * 4, presetsY, buttonW));

        int sliderW = Math.max(120, Math.min(300, this.field_22789 - 24));
        // The slider sits 52 pixels above the bottom edge, but never above y 72, so it stays clear
        // of the header panel, which ends at y 58.
        int sliderY = Math.max(72, this.field_22790 - 52);
        this.method_37063(new HudScaleSlider((this.field_22789 - sliderW) / 2, sliderY, sliderW, 20));

        int bottomY = Math.max(48, this.field_22790 - 27);
        int bottomButtonW = Math.max(72, Math.min(96, (this.field_22789 - 24) / 2));
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.reset"), button -> {
            this.config.resetHudSettings();
            this.method_41843();
        }).method_46434(this.field_22789 / 2 - bottomButtonW - 4, bottomY, bottomButtonW, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 4, bottomY, bottomButtonW, 20).method_46431());
    }

    private class_4185 createAnchorButton(String key, ModConfig.HudAnchor anchor, int x, int y, int width) {
        return class_4185.method_46430(class_2561.method_43471(key),
                button -> this.config.applyHudAnchor(anchor)).method_46434(x, y, width, 20).method_46431();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xF0080D11);
        for (int x = 0; x < this.field_22789; x += 32) {
            context.method_25294(x, 0, x + 1, this.field_22790, 0x143E5664);
        }
        for (int y = 0; y < this.field_22790; y += 32) {
            context.method_25294(0, y, this.field_22789, y + 1, 0x143E5664);
        }
        context.method_25294(6, 5, this.field_22789 - 6, 58, 0xF20D151A);

        HudBounds bounds = this.getHudBounds();
        // The preview is drawn at 0,0 in a frame moved to the bounds origin and scaled by
        // hudScale, so it matches the scaled size that getHudBounds uses for hit testing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(bounds.x(), bounds.y(), 0.0f);
        context.method_51448().method_22905(this.config.hudScale, this.config.hudScale, 1.0f);
        HudRenderer.renderHud(context, 0, 0, this.config);
        context.method_51448().method_22909();

        // The outline and title are drawn after the preview, so they stay on top when the HUD is
        // dragged under the header.
        OutlineRenderer.drawCorners(context, 6, 5, this.field_22789 - 12, 53, 0xFF607782);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 9, 0xFFFFFFFF);
        // The hint line is skipped on windows shorter than 120 pixels.
        if (this.field_22790 >= 120) {
            context.method_27534(this.field_22793, class_2561.method_43471("hzkpokemontracer.hud_position.hint"),
                    this.field_22789 / 2, 49, 0xFFD2E1E8);
        }

        // Cache strings de uso comum fora do loop para evitar acesso repetido
        String strOn = class_2561.method_43471("hzkpokemontracer.state.on").getString();
        String strOff = class_2561.method_43471("hzkpokemontracer.state.off").getString();
        String strConfirm = class_2561.method_43471("hzkpokemontracer.button.confirm").getString();
        
        for (class_364 child : this.method_25396()) {
            if (child instanceof HudScaleSlider slider) {
                // This maps scale 0.55 to 2.0 onto slider position 0 to 1. For example, a scale of
                // 1.0 gives (1.0-0.55)/1.45 = 0.31. It must match the slider constructor and
                // method_25344.
                WidgetRenderer.renderSlider(context, this.field_22793, slider,
                        (this.config.hudScale - 0.55d) / 1.45d, mouseX, mouseY);
            } else if (child instanceof class_4185 button) {
                WidgetRenderer.renderButton(context, this.field_22793, button, false, strOn, strOff, strConfirm, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the press first, so a button lying over the HUD preview wins over starting a
        // drag.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0 && this.getHudBounds().contains(mouseX, mouseY)) {
            HudBounds bounds = this.getHudBounds();
            this.dragging = true;
            // The grab offset is kept so the HUD moves with the cursor instead of jumping its
            // corner under it.
            this.dragOffsetX = mouseX - bounds.x();
            this.dragOffsetY = mouseY - bounds.y();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging && button == 0) {
            HudBounds bounds = this.getHudBounds();
            int margin = this.config.hudMargin;
            double minX = margin;
            double minY = margin;
            double maxX = Math.max(1.0d, this.field_22789 - bounds.width() - margin * 2.0d);
            double maxY = Math.max(1.0d, this.field_22790 - bounds.height() - margin * 2.0d);
            // This reverses getHudBounds, turning pixels into a fraction of the travel space. With
            // width 400, a HUD 100 wide and margin 4, travel is 292, and a left edge at 150 gives
            // (150-4)/292 = 0.5. The divisor is at least 1 to avoid dividing by zero when the HUD
            // fills the screen.
            this.config.hudX = (float) class_3532.method_15350((mouseX - this.dragOffsetX - minX) / maxX, 0.0d, 1.0d);
            this.config.hudY = (float) class_3532.method_15350((mouseY - this.dragOffsetY - minY) / maxY, 0.0d, 1.0d);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && this.dragging) {
            this.dragging = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    private HudBounds getHudBounds() {
        int width = Math.round(HudRenderer.getHudWidth(this.config) * this.config.hudScale);
        int height = Math.round(HudRenderer.getHudHeight(this.config) * this.config.hudScale);
        int margin = this.config.hudMargin;
        int travelX = Math.max(0, this.field_22789 - width - margin * 2);
        int travelY = Math.max(0, this.field_22790 - height - margin * 2);
        int x = margin + Math.round(travelX * this.config.hudX);
        int y = margin + Math.round(travelY * this.config.hudY);
        return new HudBounds(x, y, width, height);
    }

    @Override
    public void method_25419() {
        // sanitize runs before the save, so the file gets the sanitized values.
        this.config.sanitize();
        HzkPokemonTracerClient.configManager.saveFile();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parentScreen);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The slider position maps linearly to a scale: 0 gives 0.55, 0.5 gives 1.275, and 1 gives
     * 2.0.
     */
    private final class HudScaleSlider extends class_357 {
        private HudScaleSlider(int x, int y, int width, int height) {
            super(x, y, width, height, class_2561.method_43473(),
                    (HudPositionScreen.this.config.hudScale - 0.55d) / 1.45d);
            // The label is set in the constructor, so it shows the current scale before the slider
            // is first moved.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43469(
                    "hzkpokemontracer.hud_position.scale",
                    String.format(Locale.ROOT, "%.2f", HudPositionScreen.this.config.hudScale)));
        }

        @Override
        protected void method_25344() {
            HudPositionScreen.this.config.hudScale = (float) (0.55d + this.field_22753 * 1.45d);
            // sanitize runs on every slider change, so the preview and its bounds always use a
            // sanitized hudScale.
            HudPositionScreen.this.config.sanitize();
        }
    }

    private record HudBounds(int x, int y, int width, int height) {
        /**
         * All edges are inclusive, so the hit area is one pixel wider and taller than the HUD.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX <= this.x + this.width
                    && mouseY >= this.y && mouseY <= this.y + this.height;
        }
    }
}
