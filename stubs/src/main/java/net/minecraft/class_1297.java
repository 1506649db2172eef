// Stand-in for the game's Entity (intermediary class_1297): plain fields for uuid, position, yaw, removed and alive.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public UUID uuid = UUID.randomUUID();
    public class_243 pos = class_243.field_1353;
    public float yaw;
    public boolean removed;
    public boolean alive = true;

    public UUID method_5667() {
        return uuid;
    }

    public class_243 method_19538() {
        return pos;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** isAlive */
    public boolean method_5805() {
        return alive && !removed;
    }

    /** getTeamColorValue: the outline colour, white unless a team says otherwise. */
    public int method_22861() {
        return 0xFFFFFF;
    }

    /** playSound: entities other than the client player make no sound here. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }
}
