// Stand-in for the game's InputUtil (intermediary class_3675): only the key type.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** InputUtil.Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668
    }
}
