// Stand-in for the game's Camera (intermediary class_4184): first person, so it faces where the player faces.
package net.minecraft;

public class class_4184 {
    private final class_310 client;

    public class_4184(class_310 client) {
        this.client = client;
    }

    /** getYaw */
    public float method_19330() {
        return client.field_1724 == null ? 0.0F : client.field_1724.method_36454();
    }
}
