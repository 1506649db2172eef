package br.com.welbevex.hzkpokemontracer.gui;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.radar.OutlineRenderer;
import br.com.welbevex.hzkpokemontracer.internal.radar.RadarRenderer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Editor for the radar position. The radar is square and has no scale slider. In expanded mode it
 * is centred and cannot be dragged.
 */
public final class RadarPositionScreen extends class_437 {

    private final class_437 parentScreen;
    private final ModConfig config;
    private boolean dragging;
    private double dragOffsetX;
    private double dragOffsetY;

    public RadarPositionScreen(class_437 parent) {
        super(class_2561.method_43471("hzkpokemontracer.radar_position.title"));
        this.parentScreen = parent;
        this.config = HzkPokemonTracerClient.configManager.getConfig();
    }

    @Override
    protected void method_25426() {
        this.method_37067();
        int gap = 4;
        int availableWidth = Math.max(100, this.field_22789 - 12);
        int buttonW = Math.max(36, Math.min(92, (availableWidth - gap * 4) / 5));
        int presetsW = buttonW * 5 + gap * 4;
        int presetsX = Math.max(2, (this.field_22789 - presetsW) / 2);
        int presetsY = 24;

        // Presets write radarX and radarY directly: 0 means left or top, 1 means right or bottom,
        // and 0.5 means centre.
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.top_left.compact",
                0.0f, 0.0f, presetsX, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.top_right.compact",
                1.0f, 0.0f, presetsX + buttonW + gap, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.center.compact",
                0.5f, 0.5f, presetsX + (buttonW + gap) * 2, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.bottom_left.compact",
                0.0f, 1.0f, presetsX + (buttonW + gap) * 3, presetsY, buttonW));
        this.method_37063(this.createAnchorButton("hzkpokemontracer.anchor.bottom_right.compact",
                1.0f, 1.0f, presetsX + (buttonW + gap) * 4, presetsY, buttonW));

        int controlY = Math.max(68, this.field_22790 - 51);
        int controlGap = 4;
        // Three control buttons share a row. At width 400, (400-32)/3 = 122 is capped to 96,
        // giving a 296-wide row that starts at x 52.
        int controlW = Math.max(58, Math.min(96, (this.field_22789 - 32) / 3));
        int controlsW = controlW * 3 + controlGap * 2;
        int controlsX = (this.field_22789 - controlsW) / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.radar.zoom_out"),
                        button -> this.config.expandRadarRange())
                .method_46434(controlsX, controlY, controlW, 20).method_46431());
        // The label is chosen from radarExpanded only when the button is created. It does not
        // change on its own when the flag flips.
        this.method_37063(class_4185.method_46430(class_2561.method_43471(this.config.radarExpanded
                        ? "hzkpokemontracer.radar.collapse" : "hzkpokemontracer.radar.expand"), button -> {
                    this.config.toggleRadarExpanded();
                    this.method_41843();
                })
                .method_46434(controlsX + controlW + controlGap, controlY, controlW, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.radar.zoom_in"),
                        button -> this.config.shrinkRadarRange())
                .method_46434(controlsX + (controlW + controlGap) * 2, controlY, controlW, 20).method_46431());

        int bottomY = Math.max(48, this.field_22790 - 27);
        int bottomButtonW = Math.max(72, Math.min(96, (this.field_22789 - 24) / 2));
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.reset"), button -> {
            // Only radarX and radarY are reset, to the values of a fresh ModConfig. Range, size
            // and expanded state keep their values.
            ModConfig defaults = new ModConfig();
            this.config.radarX = defaults.radarX;
            this.config.radarY = defaults.radarY;
        }).method_46434(this.field_22789 / 2 - bottomButtonW - 4, bottomY, bottomButtonW, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 4, bottomY, bottomButtonW, 20).method_46431());
    }

    private class_4185 createAnchorButton(String key, float x, float y, int buttonX, int buttonY, int buttonW) {
        return class_4185.method_46430(class_2561.method_43471(key), button -> {
            this.config.radarX = x;
            this.config.radarY = y;
        }).method_46434(buttonX, buttonY, buttonW, 20).method_46431();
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
        RadarBounds bounds = this.getRadarBounds();
        // The radar preview is drawn before the header panel, so the header stays on top of it.
        RadarRenderer.renderPreview(context, bounds.x(), bounds.y(), bounds.size(), this.config, delta);

        OutlineRenderer.drawCorners(context, 6, 5, this.field_22789 - 12, 53, 0xFF607782);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 9, 0xFFFFFFFF);
        if (this.field_22790 >= 120) {
            context.method_27534(this.field_22793, class_2561.method_43471("hzkpokemontracer.radar_position.hint"),
                    this.field_22789 / 2, 49, 0xFFD2E1E8);
        }

        // Cache strings de uso comum fora do loop para evitar acesso repetido
        String strOn = class_2561.method_43471("hzkpokemontracer.state.on").getString();
        String strOff = class_2561.method_43471("hzkpokemontracer.state.off").getString();
        String strConfirm = class_2561.method_43471("hzkpokemontracer.button.confirm").getString();
        
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4185 button) {
                WidgetRenderer.renderButton(context, this.field_22793, button, false, strOn, strOff, strConfirm, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        // The drag check runs before the widgets, so a press on the radar starts a drag even where
        // a button overlaps it. This is the opposite order to the HUD screen. In expanded mode,
        // presses go only to the widgets.
        if (button == 0 && !this.config.radarExpanded && this.getRadarBounds().contains(x, y)) {
            RadarBounds bounds = this.getRadarBounds();
            this.dragging = true;
            this.dragOffsetX = x - bounds.x();
            this.dragOffsetY = y - bounds.y();
            return true;
        }
        return super.method_25402(x, y, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging && button == 0) {
            RadarBounds bounds = this.getRadarBounds();
            int margin = this.config.radarMargin;
            double minX = margin;
            double minY = margin;
            double maxX = Math.max(1.0d, this.field_22789 - bounds.size() - margin * 2.0d);
            double maxY = Math.max(1.0d, this.field_22790 - bounds.size() - margin * 2.0d);
            // With width 400, a radar size of 96 and margin 4, travel is 296, and a left edge at
            // 152 gives (152-4)/296 = 0.5. The size used here is the capped preview size from
            // getRadarBounds.
            this.config.radarX = (float) class_3532.method_15350((mouseX - this.dragOffsetX - minX) / maxX, 0.0d, 1.0d);
            this.config.radarY = (float) class_3532.method_15350((mouseY - this.dragOffsetY - minY) / maxY, 0.0d, 1.0d);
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

    private RadarBounds getRadarBounds() {
        if (this.config.radarExpanded) {
            // At 800x600 the size is min(776, 480) = 480, then 480*0.88 = 422. The radar is drawn
            // at x 189 and y max(62, 89) = 89, and the size never drops below 96.
            int radarSize = Math.max(96, Math.min(this.field_22789 - 24, this.field_22790 - 120));
            radarSize = Math.max(96, Math.round(radarSize * 0.88f));
            return new RadarBounds((this.field_22789 - radarSize) / 2,
                    Math.max(62, (this.field_22790 - radarSize) / 2), radarSize);
        }
        // The configured size is capped to fit the window. For example, height 300 allows at most
        // max(96, 161).
        int radarSize = Math.min(this.config.radarSize, Math.max(96, Math.min(this.field_22789 - 20, this.field_22790 - 139)));
        int margin = this.config.radarMargin;
        int moveX = Math.max(0, this.field_22789 - radarSize - margin * 2);
        int moveY = Math.max(0, this.field_22790 - radarSize - margin * 2);
        int x = margin + Math.round(moveX * this.config.radarX);
        // The y position is held between 64 and height-size-58, keeping the radar below the header
        // and 7 pixels above the controls, which sit at height-51. If the two limits conflict, 64
        // wins.
        int y = Math.max(64, Math.min(margin + Math.round(moveY * this.config.radarY),
                Math.max(64, this.field_22790 - radarSize - 58)));
        return new RadarBounds(x, y, radarSize);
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

    private record RadarBounds(int x, int y, int size) {
        /**
         * All edges are inclusive, so the hit area is one pixel larger than the radar.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX <= this.x + this.size
                    && mouseY >= this.y && mouseY <= this.y + this.size;
        }
    }
}
