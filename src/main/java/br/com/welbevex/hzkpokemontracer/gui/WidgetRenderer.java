/*
 * Paints buttons and sliders in one dark style from each widget's position, size, label and flags.
 * renderButton picks background and border colours from the active argument, hover, label matches
 * and the widget's enabled flag, then draws the fill, corner outline, an underline accent and the
 * centred label. renderSlider draws the fill, corners, a progress track with a knob and the label.
 * Both skip hidden or zero-sized widgets and share isInside for the hover test.
 */
package br.com.welbevex.hzkpokemontracer.gui;

import br.com.welbevex.hzkpokemontracer.internal.radar.OutlineRenderer;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;

public final class WidgetRenderer {
    private static final int BG_NORMAL = 0xFF141C22;
    private static final int BG_HOVER = 0xFF1A2830;
    private static final int BG_ACTIVE = 0xFF172922;
    private static final int BORDER_NORMAL = 0xFF6F838E;
    private static final int BORDER_HOVER = 0xFF9CC7D6;
    private static final int ACCENT = 0xFF58D68D;
    private static final int BORDER_OFF = 0xFFE06B6B;
    private static final int BORDER_CONFIRM = 0xFFE9C35C;
    private static final int TEXT_NORMAL = 0xFFE6F0F5;
    private static final int TEXT_DISABLED = 0xFF7E9099;

    private WidgetRenderer() {
    }

    public static void renderButton(
            class_332 context,
            class_327 textRenderer,
            class_4185 button,
            boolean active,
            String stateOn,
            String stateOff,
            String confirmLabel,
            int mouseX,
            int mouseY
    ) {
        int x = button.method_46426();
        int y = button.method_46427();
        int width = button.method_25368();
        int height = button.method_25364();
        if (width <= 0 || height <= 0 || !button.field_22764) return;

        boolean hovered = isInside(x, y, width, height, mouseX, mouseY)
                || button.method_25370();
        String label = button.method_25369().getString();

        // Colours are settled in order, each step overriding the last: active or hover, then label
        // matches, then the disabled look, which applies only when active is false. With stateOn
        // "ON", a label "Radar: ON" gets the ACCENT border.
        int borderColor = active ? ACCENT : (hovered ? BORDER_HOVER : BORDER_NORMAL);
        int bgColor = active ? BG_ACTIVE : (hovered ? BG_HOVER : BG_NORMAL);

        // Toggle labels ending in the on/off state and the confirm label get their own border colour
        if (!stateOn.isBlank() && label.endsWith(": " + stateOn)) borderColor = ACCENT;
        // The blank checks keep an empty state string from matching every label that ends in ": ".
        if (!stateOff.isBlank() && label.endsWith(": " + stateOff)) borderColor = BORDER_OFF;
        if (!confirmLabel.isBlank() && label.equals(confirmLabel)) borderColor = BORDER_CONFIRM;
        if (!button.field_22763 && !active) {
            borderColor = 0xFF46545B;
            bgColor = 0xFF10161A;
        }

        context.method_25294(x, y, x + width, y + height, bgColor);
        OutlineRenderer.drawCorners(context, x, y, width, height, borderColor);
        if (active) {
            context.method_25294(x + 6, y + height - 2, x + width - 6, y + height, ACCENT);
        } else if (hovered && button.field_22763) {
            // A quarter of the width held to 10..30 and centred; the (accentWidth + 1) / 2 right
            // half keeps odd widths exact, so 25 spans center - 12 to center + 13.
            int accentWidth = Math.max(10, Math.min(30, width / 4));
            int accentCenterX = x + width / 2;
            context.method_25294(
                    accentCenterX - accentWidth / 2,
                    y + height - 2,
                    accentCenterX + (accentWidth + 1) / 2,
                    y + height - 1,
                    borderColor
            );
        }

        // For a 20-pixel button the label sits (20 - 8) / 2 = 6 below the top, and never less than
        // 3 on short buttons.
        int textColor = !button.field_22763 && !active ? TEXT_DISABLED : TEXT_NORMAL;
        context.method_27534(
                textRenderer,
                button.method_25369(),
                x + width / 2,
                y + Math.max(3, (height - 8) / 2),
                textColor
        );
    }

    public static void renderSlider(
            class_332 context,
            class_327 textRenderer,
            class_357 slider,
            double progress,
            int mouseX,
            int mouseY
    ) {
        int x = slider.method_46426();
        int y = slider.method_46427();
        int width = slider.method_25368();
        int height = slider.method_25364();
        if (width <= 0 || height <= 0 || !slider.field_22764) return;

        boolean hovered = isInside(x, y, width, height, mouseX, mouseY)
                || slider.method_25370();

        // Unlike buttons, an idle slider keeps the ACCENT border and has no disabled look.
        int borderColor = hovered ? BORDER_HOVER : ACCENT;
        int bgColor = hovered ? BG_HOVER : BG_NORMAL;

        context.method_25294(x, y, x + width, y + height, bgColor);
        OutlineRenderer.drawCorners(context, x, y, width, height, borderColor);

        int trackStartX = x + 9;
        int trackEndX = x + width - 9;
        int trackY = y + height - 4;
        int trackWidth = Math.max(1, trackEndX - trackStartX);
        // For width 150 the track runs x + 9 to x + 141, 132 wide; progress 0.5 fills 66 and puts
        // the knob at x + 75. Progress outside 0..1 pins the knob to an end.
        int fillWidth = (int) Math.round(Math.max(0.0, Math.min(1.0, progress)) * trackWidth);

        context.method_25294(trackStartX, trackY, trackEndX, trackY + 1, 0xAA465862);
        context.method_25294(trackStartX, trackY, Math.min(trackEndX, trackStartX + fillWidth), trackY + 1, ACCENT);

        int knobX = Math.max(trackStartX, Math.min(trackEndX, trackStartX + fillWidth));
        context.method_25294(knobX - 1, trackY - 3, knobX + 2, trackY + 3, borderColor);

        context.method_27534(
                textRenderer,
                slider.method_25369(),
                x + width / 2,
                y + 3,
                TEXT_NORMAL
        );
    }

    /**
     * Half-open on the right and bottom: x 10 with width 20 covers 10 through 29.
     */
    private static boolean isInside(int x, int y, int width, int height, int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
