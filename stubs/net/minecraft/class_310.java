/*
 * Stand-in for Minecraft's MinecraftClient (stubs/): the one client, its player, options, font,
 * current screen and camera. Tasks given to execute wait in a queue that the host drains, as the
 * game's render thread would.
 */
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_898 dispatcher = new class_898();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;
    public class_437 field_1755;
    public class_1297 camera;
    public int width = 854, height = 480;

    public static class_310 method_1551() { return INSTANCE; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks; true when there were any. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable r; (r = tasks.poll()) != null; ran = true) r.run();
        return ran;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    public class_1297 method_1560() { return camera != null ? camera : field_1724; }
    public class_898 method_1561() { return dispatcher; }
    public static boolean method_1498() { return !INSTANCE.field_1690.hudHidden; }
}
