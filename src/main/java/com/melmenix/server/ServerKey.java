/*
 * The gate every server job checks: ok() holds while a server runs with its store open, from the
 * moment the store has been opened after the server started until the server begins to stop.
 * receiver registers a client payload handler that only runs while the gate is open.
 */
package com.melmenix.server;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_8710;

public final class ServerKey {
    private ServerKey() {}

    private static volatile boolean open = false;

    /** The handler of one client payload; the payload arrives as its common type. */
    interface Handler {
        void handle(class_8710 packet, ServerPlayNetworking.Context ctx);
    }

    public static boolean ok() { return open; }

    static void open(boolean value) { open = value; }

    static <T extends class_8710> void receiver(class_8710.class_9154<T> id, Handler handler) {
        ServerPlayNetworking.registerGlobalReceiver(id, (payload, ctx) -> {
            if (ok()) handler.handle(payload, ctx);
        });
    }
}
