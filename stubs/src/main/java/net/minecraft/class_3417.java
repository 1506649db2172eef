// Stand-in for the game's SoundEvents registry (intermediary class_3417): only the two sounds the mod plays.
// The ids are this stand-in's own labels for them.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14627 = class_3414.method_47908(class_2960.method_60655("minecraft", "entity.experience_orb.pickup"));
    public static final class_3414 field_14671 = class_3414.method_47908(class_2960.method_60655("minecraft", "block.bell.use"));

    private class_3417() {
    }
}
