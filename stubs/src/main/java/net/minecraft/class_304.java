// Stand-in for the game's KeyBinding (intermediary class_304): counts presses; wasPressed consumes one per call.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
    }

    /** wasPressed */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** One press of the bound key, as the game's key handler counts it. */
    public void press() {
        timesPressed++;
    }

    /** getTranslationKey */
    public String method_1431() {
        return translationKey;
    }
}
