/*
 * Draws rectangle outlines in one of four frame styles from rectangles passed to method_25294,
 * each given by two corners and a colour written as 0xAARRGGBB. The style picks the shape: SIMPLE
 * gives a thin border, CORNERS gives bracket-like corners, COMPASS adds mid-edge ticks and inset
 * corners, and DOUBLE gives two nested borders with a top tick. Each helper takes the box's
 * top-left corner plus width and height.
 */
package br.com.welbevex.hzkpokemontracer.internal.radar;

import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;

import net.minecraft.class_332;

public final class OutlineRenderer {
    /**
     * Colour used by the draw overload that takes no colour argument.
     */
    private static final int DEFAULT_COLOR = 0xDDECF5FA;
    /**
     * Fixed colour for the inner borders of the COMPASS and DOUBLE styles, whatever colour the
     * caller passes.
     */
    private static final int INNER_COLOR = 0x9AA1B6C4;
    private static final int ACCENT_COLOR = 0xFFE9CB62;

    private OutlineRenderer() {
    }

    public static void draw(class_332 context, int x, int y, int width, int height, ModConfig.FrameStyle style) {
        draw(context, x, y, width, height, style, DEFAULT_COLOR);
    }

    /**
     * A null style throws NullPointerException from the switch, and a style constant not listed
     * here draws nothing.
     */
    public static void draw(class_332 context, int x, int y, int width, int height, ModConfig.FrameStyle style, int color) {
        switch (style) {
            case SIMPLE -> drawSimple(context, x, y, width, height, color);
            case CORNERS -> drawCorners(context, x, y, width, height, color);
            case COMPASS -> drawCompass(context, x, y, width, height, color);
            case DOUBLE -> drawDouble(context, x, y, width, height, color);
        }
    }

    /**
     * One-pixel border made of top, bottom, left and right strips; boxes one pixel wide or high or
     * smaller draw nothing.
     */
    private static void drawSimple(class_332 c, int x, int y, int w, int h, int color) {
        if (w <= 1 || h <= 1) return;
        c.method_25294(x, y,          x + w, y + 1,     color);
        c.method_25294(x, y + h - 1,  x + w, y + h,     color);
        c.method_25294(x, y,          x + 1, y + h,     color);
        c.method_25294(x + w - 1, y,  x + w, y + h,     color);
    }

    public static void drawCorners(class_332 c, int x, int y, int w, int h, int color) {
        // Arm length is a quarter of the smaller side, kept within 5 to 12: a 40x30 box gives 7,
        // 100x100 gives 12, and 16x16 gives 5. Thickness is 1 for heights up to 24, otherwise 2.
        // There is no size check, so arms overlap on very small boxes.
        int l = Math.max(5, Math.min(12, Math.min(w, h) / 4));
        int t = h <= 24 ? 1 : 2;
        fillRect(c, x, y, l, t, color);
        fillRectSwapped(c, x, y, l, t, color);
        fillRect(c, x + w - l, y, l, t, color);
        fillRectSwapped(c, x + w - t, y, l, t, color);
        fillRect(c, x, y + h - t, l, t, color);
        fillRectSwapped(c, x, y + h - l, l, t, color);
        fillRect(c, x + w - l, y + h - t, l, t, color);
        fillRectSwapped(c, x + w - t, y + h - l, l, t, color);
    }

    /**
     * A thin inner-coloured border, then a 10-pixel-long, 2-pixel-thick accent tick centred on
     * each edge, then corner brackets in the caller's colour inset by 2 pixels.
     */
    private static void drawCompass(class_332 c, int x, int y, int w, int h, int color) {
        drawSimple(c, x, y, w, h, INNER_COLOR);
        int mx = x + w / 2;
        int my = y + h / 2;
        c.method_25294(mx - 5, y,     mx + 5, y + 2,     ACCENT_COLOR);
        c.method_25294(mx - 5, y+h-2, mx + 5, y + h,     ACCENT_COLOR);
        c.method_25294(x,       my-5, x + 2,  my + 5,    ACCENT_COLOR);
        c.method_25294(x+w-2,   my-5, x + w,  my + 5,    ACCENT_COLOR);
        drawCorners(c, x + 2, y + 2, w - 4, h - 4, color);
    }

    /**
     * The inner border sits 3 pixels inside the outer one and is skipped by drawSimple's size
     * check when width or height is 7 or less; the accent tick is 8 pixels wide, on the top edge.
     */
    private static void drawDouble(class_332 c, int x, int y, int w, int h, int color) {
        drawSimple(c, x,     y,     w,     h,     color);
        drawSimple(c, x + 3, y + 3, w - 6, h - 6, INNER_COLOR);
        c.method_25294(x + w/2 - 4, y, x + w/2 + 4, y + 2, ACCENT_COLOR);
    }

    /**
     * Horizontal bar: length pixels wide and thickness pixels high.
     */
    private static void fillRect(class_332 c, int x, int y, int length, int thickness, int color) {
        c.method_25294(x, y, x + length, y + thickness, color);
    }

    /**
     * Vertical bar: thickness pixels wide and length pixels high.
     */
    private static void fillRectSwapped(class_332 c, int x, int y, int length, int thickness, int color) {
        c.method_25294(x, y, x + thickness, y + length, color);
    }
}
