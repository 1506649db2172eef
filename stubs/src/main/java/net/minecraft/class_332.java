// Stand-in for the game's DrawContext (intermediary class_332): instead of drawing, it records each filled
// rectangle and each text in screen pixels (the matrix stack applied) so tests and the stand-in game can read
// them and paint them to an image.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One recorded draw: a fill (text is null) or a text at x1, y1 with its scale. */
    public record Drawn(double x1, double y1, double x2, double y2, int color, String text, double scale) {
    }

    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public List<String> texts() {
        return drawn.stream().filter(d -> d.text() != null).map(Drawn::text).toList();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return width;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return height;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn(matrices.x(Math.min(x1, x2)), matrices.y(Math.min(y1, y2)),
                matrices.x(Math.max(x1, x2)), matrices.y(Math.max(y1, y2)), color, null, matrices.scale()));
    }

    /** drawText */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        int textWidth = font.method_1727(text);
        drawn.add(new Drawn(matrices.x(x), matrices.y(y), matrices.x(x + textWidth), matrices.y(y + 8), color, text, matrices.scale()));
        return x + textWidth;
    }

    /** drawCenteredTextWithShadow(String) */
    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    /** drawCenteredTextWithShadow(Text) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }
}
