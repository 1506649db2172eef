// Stand-in for the game's SaveProperties (intermediary class_5219): only the level name.
package net.minecraft;

public interface class_5219 {
    /** getLevelName */
    String method_150();
}
