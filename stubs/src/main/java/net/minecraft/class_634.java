// Stand-in for the game's ClientPlayNetworkHandler (intermediary class_634): passed to connection events only.
package net.minecraft;

public class class_634 {
}
