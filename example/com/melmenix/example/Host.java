/*
 * The example host: the game's part and no more. It calls both initializers, starts a server on
 * the stand-ins (stubs/), then reads one command a line from standard input and prints what
 * happens. After each command it runs the server's and the client's queued tasks until the store
 * work has settled, then renders the open screen silently, as the game's next frames would.
 * Run with: mvn -q compile exec:java (the store lands in ./run unless a directory is given).
 */
package com.melmenix.example;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.melmenix.MelmeNix;
import com.melmenix.client.MelmeNixClient;
import com.melmenix.mixin.client.OwnNameTagMixin;
import com.melmenix.mixin.client.PlayerTitleMixin;
import com.melmenix.server.TcServer;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import com.pokecollections.api.PokeCollectionsApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_490;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds everything as static state shared by all commands; start must run before run or stop,
 * since those read server and commands, and settle, player and leave all act on whatever server
 * start built last.
 */
public final class Host {
    private Host() {}

    /** Where everything the host shows goes. */
    public static Consumer<String> out = System.out::println;
    /**
     * Commands set this object's fields directly: field_1724 gets the client player on connect,
     * field_1755 is read as the open screen and field_1690 takes the camera perspective.
     */
    public static final class_310 CLIENT = class_310.method_1551();
    /**
     * One instance, passed to every UseEntityCallback listener on each use command.
     */
    private static final class_1937 WORLD = new class_1937(true);
    /** The other online players as the client sees them, by name. */
    public static final Map<String, class_742> OTHERS = new LinkedHashMap<>();
    /**
     * Keeps one concrete class per mixin, so its bytes are read, rewritten and defined only on the
     * first call for that mixin.
     */
    private static final Map<Class<?>, Class<?>> APPLIED = new HashMap<>();
    /**
     * Replaced by every start, so after a restart player and leave look players up in the new
     * server only.
     */
    public static MinecraftServer server;
    private static Path runDir;
    private static CommandDispatcher<class_2168> commands;
    /**
     * Set only by move and click and kept between commands, so render, scroll and the next click
     * reuse the last position; both start at 0.
     */
    private static int mouseX, mouseY;
    /**
     * Lets restart call start again without running the initializers a second time, which would
     * add every listener twice.
     */
    private static boolean booted;

    /**
     * The store directory is the first argument or "run"; input is read until end of stream, blank
     * lines and lines starting with # are skipped, and stop runs once input ends.
     */
    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.accept("> " + line);
            // Only a RuntimeException is turned into an error line, so a bad command, a missing
            // argument or a failed parse ends that command and the loop goes on with the next
            // line.
            try { run(line); } catch (RuntimeException e) { out.accept("error: " + e.getMessage()); }
        }
        stop();
    }

    /** Calls both initializers (once), then starts a server whose run directory is dir. */
    public static void start(Path dir) {
        if (!booted) {
            booted = true;
            // The lambdas read the field out on each call instead of binding today's value, so
            // when render swaps out for a silent one the drawing and network traces go quiet too.
            class_332.out = s -> out.accept(s);
            ClientPlayNetworking.trace = s -> out.accept(s);
            new MelmeNix().onInitialize();
            new MelmeNixClient().onInitializeClient();
        }
        runDir = dir;
        server = new MinecraftServer(dir);
        commands = new CommandDispatcher<>();
        // A fresh dispatcher is built for each server, so every registration listener runs again
        // on it; the other two arguments are passed as null.
        for (CommandRegistrationCallback l : CommandRegistrationCallback.EVENT.listeners) l.register(commands, null, null);
        for (ServerLifecycleEvents.ServerStarted l : ServerLifecycleEvents.SERVER_STARTED.listeners) l.onServerStarted(server);
        // Lets the store work started by the server-started listeners finish before the first
        // command is read.
        settle();
        out.accept("server started in " + dir);
    }

    /** Every player leaves, then the server stops. */
    public static void stop() {
        // Iterates over a copy because leave removes each player from the list being walked.
        for (class_3222 p : List.copyOf(server.method_3760().method_14571())) leave(p.method_7334().getName());
        for (ServerLifecycleEvents.ServerStopping l : ServerLifecycleEvents.SERVER_STOPPING.listeners) l.onServerStopping(server);
        // Settling after the stopping listeners lets the store work they queued finish before the
        // next start or the end of main.
        settle();
    }

    /** One command line; then the queued work settles and the open screen gets its frames. */
    public static void run(String line) {
        // Worked split for "titles Ana a|b / c": w[0] is "titles", rest is "Ana a|b / c" and after
        // is "a|b / c"; rest and after keep the spacing inside the line as typed.
        String[] w = line.trim().split("\\s+");
        String rest = line.trim().substring(w[0].length()).trim();
        String after = w.length > 1 ? rest.substring(w[1].length()).trim() : "";
        switch (w[0]) {
            // The first player to join while no client player exists becomes your client; later
            // joins become other players.
            case "join" -> join(w[1], CLIENT.field_1724 == null);
            case "as" -> {
                // Leaves the current client player first, then the named player if already online,
                // so the name rejoins as your client.
                if (ClientPlayNetworking.connection != null) leave(ClientPlayNetworking.connection.method_7334().getName());
                if (server.method_3760().method_14566(w[1]) != null) leave(w[1]);
                join(w[1], true);
            }
            case "leave" -> leave(w[1]);
            case "tick" -> {
                // The count defaults to 1; each tick runs the end-of-tick listeners and then the
                // server's queued tasks.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners) l.onEndTick(server);
                    server.runTasks();
                }
            }
            case "titles" -> {
                List<PokeCollectionsApi.Grant> grants = new ArrayList<>();
                for (String part : after.split("/")) {
                    if (part.isBlank()) continue;
                    // The limit of -1 keeps trailing empty fields, and missing fields become "",
                    // so "a|b" gives Grant("a", "b", "") and "a||c" gives Grant("a", "", "c").
                    String[] f = part.trim().split("\\|", -1);
                    grants.add(new PokeCollectionsApi.Grant(f[0].trim(), f.length > 1 ? f[1].trim() : "", f.length > 2 ? f[2].trim() : ""));
                }
                PokeCollectionsApi.grant(id(w[1]), grants);
            }
            case "pokemon" -> {
                // Arguments are player, box, species, level, then an optional "shiny" and an
                // optional nickname; box 0 means the party, any other number that PC box.
                int box = Integer.parseInt(w[2]);
                boolean shiny = w.length > 5 && w[5].equals("shiny");
                // For "pokemon Ana 0 pikachu 5 shiny Sparky" w[5] is "shiny", so the nickname is
                // read from w[6]; without "shiny" it is read from w[5].
                int nickAt = shiny ? 6 : 5;
                Pokemon mon = new Pokemon(w[3], Integer.parseInt(w[4]), shiny, w.length > nickAt ? w[nickAt] : null);
                var storage = Cobblemon.INSTANCE.getStorage();
                (box == 0 ? storage.party(id(w[1])) : storage.pc(id(w[1])).box(box)).add(mon);
            }
            case "op" -> player(w[1]).permissionLevel = 4;
            // One leading slash is stripped, the source is built from the named online player, and
            // the printed value is what execute returns.
            case "cmd" -> out.accept("command result: " + commands.execute(after.replaceFirst("^/", ""), new class_2168(player(w[1]))));
            case "use" -> use(w[1]);
            case "inventory" -> CLIENT.method_1507(new class_490(CLIENT.field_1724));
            case "move", "click" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                // move only stores the position; click also passes it to the open screen and
                // prints whether the screen handled it.
                if (w[0].equals("click")) out.accept("clicked: " + screen().method_25402(mouseX, mouseY, 0));
            }
            case "scroll" -> screen().method_25401(mouseX, mouseY, 0, Double.parseDouble(w[1]));
            // Each character of rest, spaces included, is sent on its own with code 0.
            case "type" -> { for (char c : rest.toCharArray()) screen().method_25400(c, 0); }
            case "render" -> render(true);
            case "world" -> world();
            // Sets the distance that label compares against 64 to decide whether a name label
            // shows.
            case "near" -> other(w[1]).x = Double.parseDouble(w[2]);
            case "sneak" -> other(w[1]).sneaking = w[2].equals("on");
            case "objective" -> {
                if (w[1].equals("on")) class_1657.SCOREBOARD.slots.put(class_8646.field_45158, new class_266("health"));
                else class_1657.SCOREBOARD.slots.remove(class_8646.field_45158);
            }
            case "camera" -> {
                // "first" picks one perspective and any other word the other; the own-tag mixin is
                // then asked again and its answer printed.
                CLIENT.field_1690.perspective = w[1].equals("first") ? class_5498.field_26664 : class_5498.field_26665;
                out.accept("own name tag: " + (ownTag() ? "shown" : "hidden"));
            }
            case "restart" -> {
                stop();
                // booted stays true, so the restart reuses the registered listeners with a new
                // server over the same directory.
                start(runDir);
            }
            default -> throw new IllegalArgumentException("unknown command: " + w[0]);
        }
        // After the command two silent frames follow, each with a settle: the first lets the
        // screen pick up replies and send what they lead to, the second picks up the answers to
        // those.
        settle();
        for (int i = 0; i < 2; i++) {
            render(false);
            settle();
        }
    }

    /** The offline-mode uuid of a name, the same on every start. */
    public static UUID id(String name) {
        // A name-based uuid from "OfflinePlayer:" plus the name, so titles and pokemon commands
        // can address players who are not online and their stored data is found again after a
        // restart.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private static class_742 other(String name) {
        class_742 e = OTHERS.get(name);
        if (e == null) throw new IllegalArgumentException(name + " is not another online player");
        return e;
    }

    private static class_437 screen() {
        if (CLIENT.field_1755 == null) throw new IllegalStateException("no screen is open");
        return CLIENT.field_1755;
    }

    /**
     * The profile carries a textures property whose value is Base64 of a small JSON naming the
     * player and whose signature is "signed:" plus the name.
     */
    private static void join(String name, boolean connect) {
        GameProfile profile = new GameProfile(id(name), name);
        String skin = Base64.getEncoder().encodeToString(("{\"profileName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        profile.getProperties().put("textures", new Property("textures", skin, "signed:" + name));
        class_3222 p = new class_3222(server, profile);
        // The player is in the server list before the join listeners fire, so lookups by name from
        // those listeners find it.
        server.method_3760().players.add(p);
        if (connect) {
            ClientPlayNetworking.connection = p;
            CLIENT.field_1724 = new class_746(profile);
        } else {
            class_742 e = new class_742(profile);
            // Other players start 8 blocks away, within the 64 at which label still shows a name
            // label.
            e.x = 8;
            OTHERS.put(name, e);
        }
        for (ServerPlayConnectionEvents.Join l : ServerPlayConnectionEvents.JOIN.listeners) l.onPlayReady(new class_3244(p), null, server);
        out.accept(name + " joined" + (connect ? " (your client)" : ""));
    }

    private static void leave(String name) {
        class_3222 p = player(name);
        // Disconnect listeners run while the player is still in the server list; the client side
        // is torn down only when the leaving player is your own connection.
        for (ServerPlayConnectionEvents.Disconnect l : ServerPlayConnectionEvents.DISCONNECT.listeners) l.onPlayDisconnect(new class_3244(p), server);
        server.method_3760().players.remove(p);
        OTHERS.remove(name);
        if (p == ClientPlayNetworking.connection) {
            ClientPlayNetworking.connection = null;
            CLIENT.method_1507(null);
            for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners) l.onPlayDisconnect(null, CLIENT);
            CLIENT.field_1724 = null;
        }
        out.accept(name + " left");
    }

    /** You shift + right-click another player with an empty hand. */
    private static void use(String name) {
        class_746 self = CLIENT.field_1724;
        // Sneaking is forced on only for the listener calls and the previous value restored after,
        // so the sneak state of your client player is unchanged.
        boolean was = self.sneaking;
        self.sneaking = true;
        for (UseEntityCallback l : UseEntityCallback.EVENT.listeners)
            out.accept("use " + name + ": " + (l.interact(self, WORLD, class_1268.field_5808, other(name), new class_3966()) == class_1269.field_5812 ? "SUCCESS" : "PASS"));
        self.sneaking = was;
    }

    /** Runs the store thread's queue dry, then the server's and the client's, until none has work left. */
    public static void settle() {
        // Each round posts a countdown through TcServer.io and waits for it, then runs the
        // server's and the client's tasks, which may queue more store work; rounds repeat until
        // neither queue reported work.
        for (boolean busy = true; busy; ) {
            CountDownLatch done = new CountDownLatch(1);
            TcServer.io(done::countDown);
            try {
                done.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and settle returns without finishing the
                // remaining rounds.
                Thread.currentThread().interrupt();
                return;
            }
            // The non-short-circuit | runs both queues each round even when the first already
            // reported work.
            busy = server.runTasks() | CLIENT.runTasks();
        }
    }

    /** Renders the open screen and its after-render hooks, printed or not. */
    private static void render(boolean print) {
        class_437 s = CLIENT.field_1755;
        if (s == null) {
            if (print) out.accept("no screen");
            return;
        }
        Consumer<String> keep = out;
        // A silent frame replaces out with a no-op, and the finally restores it even if drawing
        // throws.
        if (!print) out = x -> {};
        try {
            out.accept("screen " + s.getClass().getSimpleName() + " (" + s.field_22789 + "x" + s.field_22790 + ")");
            class_332 ctx = new class_332();
            s.method_25394(ctx, mouseX, mouseY, 0f);
            // The after-render listeners for this screen get the same context, mouse position and
            // delta as the screen.
            for (ScreenEvents.AfterRender l : ScreenEvents.afterRender(s).listeners) l.afterRender(s, ctx, mouseX, mouseY, 0f);
        } finally {
            out = keep;
        }
    }

    /** Each other player's name label and head title, and your own when the own-tag mixin shows it. */
    private static void world() {
        for (class_742 e : OTHERS.values()) label(e);
        // Your own client player is labelled only when the own-tag mixin reports it shown.
        if (CLIENT.field_1724 != null && ownTag()) label(CLIENT.field_1724);
    }

    private static void label(class_742 e) {
        String name = e.method_7334().getName();
        // A player beyond 64 gets no name label; with x 8 the line reads "name label, 8.0 blocks
        // away", since x is a double.
        out.accept(name + ": " + (e.x > 64 ? "no name label, " + e.x + " blocks away"
                : "name label, " + e.x + " blocks away" + (e.sneaking ? ", sneaking" : "")));
        // The handler gets the player, its name as text, fresh rendering arguments and a
        // CallbackInfo, in the order the handler declares them.
        mixin(PlayerTitleMixin.class, "melmenix$drawTitle", e, class_2561.method_43470(name), new class_4587(),
                new class_4597() {}, 0xF000F0, 0f, new CallbackInfo("method_4213", false));
    }

    private static boolean ownTag() {
        // The callback is cancellable; the tag counts as shown only when the handler cancels it
        // with TRUE, so a handler that does nothing leaves it hidden.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_4055", true);
        mixin(OwnNameTagMixin.class, "melmenix$ownLabel", CLIENT.field_1724, cir);
        return cir.isCancelled() && Boolean.TRUE.equals(cir.getReturnValue());
    }

    /** Calls a mixin's handler on a fresh instance, the way its injection would. */
    private static void mixin(Class<?> mixin, String handler, Object... args) {
        try {
            Class<?> c = APPLIED.computeIfAbsent(mixin, Host::concrete);
            // The first declared method with the handler's name is invoked on a new instance made
            // through the no-argument constructor; if none matches an IllegalStateException is
            // thrown.
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(handler)) continue;
                m.setAccessible(true);
                m.invoke(c.getDeclaredConstructor().newInstance(), args);
                return;
            }
            throw new IllegalStateException("no handler " + handler);
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside the handler arrives wrapped, so its cause is passed on
            // instead of the wrapper.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The mixin class made concrete in a loader of its own, as no Mixin runtime applies it here. */
    private static Class<?> concrete(Class<?> mixin) {
        // Reads the class's own bytes as a resource and clears only ACC_ABSTRACT in the class
        // header, so the constructor call in mixin can instantiate it; flags 0 mean no frames or
        // sizes are recomputed.
        try (InputStream in = mixin.getResourceAsStream("/" + mixin.getName().replace('.', '/') + ".class")) {
            ClassWriter w = new ClassWriter(0);
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, w) {
                @Override
                public void visit(int version, int access, String name, String sig, String superName, String[] itfs) {
                    super.visit(version, access & ~Opcodes.ACC_ABSTRACT, name, sig, superName, itfs);
                }
            }, 0);
            byte[] bytes = w.toByteArray();
            // Defined under the same name in a child loader of the mixin's loader, so it is a
            // distinct class that still resolves every other type through the parent.
            return new ClassLoader(mixin.getClassLoader()) {
                Class<?> define() { return defineClass(mixin.getName(), bytes, 0, bytes.length); }
            }.define();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
