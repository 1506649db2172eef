// Stand-in for the game's MinecraftClient (intermediary class_310): plain fields for the player, world, screen,
// options and connection; tasks given to send run on the next tick. The game itself is not rebuilt.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757(this);
    public class_642 serverEntry;
    public class_1132 server;
    public int scaledWidth = 640;
    public int scaledHeight = 360;
    private final List<Runnable> tasks = new ArrayList<>();

    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getCurrentServerEntry */
    public class_642 method_1558() {
        return serverEntry;
    }

    /** getServer */
    public class_1132 method_1576() {
        return server;
    }

    /** setScreen */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, scaledWidth, scaledHeight);
        }
    }

    /** send: queues the task, which runTasks runs at the start of the next tick. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this call, as the game does at the start of a tick. */
    public void runTasks() {
        List<Runnable> due = List.copyOf(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }

    /** hasOutline(entity): the game outlines only glowing entities and spectator targets; none here. */
    public boolean method_27022(class_1297 entity) {
        return false;
    }
}
