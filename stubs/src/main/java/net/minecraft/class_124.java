// Stand-in for the game's Formatting (intermediary class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** GREEN */
    field_1060,
    /** RED */
    field_1061,
    /** GRAY */
    field_1063
}
