// Stand-in for the game's TextRenderer (intermediary class_327): every character is 6 px wide.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** getWidth */
    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** trimToWidth: the longest prefix no wider than width. */
    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
