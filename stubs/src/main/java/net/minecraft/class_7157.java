// Stand-in for the game's CommandRegistryAccess (intermediary class_7157): passed to command registration only.
package net.minecraft;

public class class_7157 {
}
