/*
 * Stand-in for Minecraft's dedicated server (stubs/): its run directory, its players, and the tasks
 * given to execute, which wait in a queue that the host drains as the game's main thread would.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3324 players = new class_3324();
    private final Path runDirectory;

    public MinecraftServer(Path runDirectory) { this.runDirectory = runDirectory; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks; true when there were any. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable r; (r = tasks.poll()) != null; ran = true) r.run();
        return ran;
    }

    public class_3324 method_3760() { return players; }
    public Path method_3831() { return runDirectory; }
}
