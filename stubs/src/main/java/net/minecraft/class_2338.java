// Stand-in for the game's BlockPos (intermediary class_2338): integer block coordinates.
package net.minecraft;

/**
 * Unlike BlockPos, this stub has no y getter, so only x and z can be read back.
 */
public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** ofFloored(Position) */
    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public int method_10263() {
        return x;
    }

    public int method_10260() {
        return z;
    }
}
