/*
 * Stand-in for the Fabric API's ServerPlayNetworking (stubs/): a loopback. A payload sent to a
 * player runs through its codec; the player of the one client receives it there, every player
 * keeps it in its received list. Client payloads reach the receivers on the server's thread.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, class_3222 player) {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> id) { return RECEIVERS.containsKey(id); }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) { return PayloadTypeRegistry.playS2C().has(id); }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 read = PayloadTypeRegistry.playS2C().wire(payload);
        player.received.add(read);
        if (player == ClientPlayNetworking.connection) ClientPlayNetworking.deliver(read);
    }

    /** A payload from the client reaches its receiver; the loopback calls this on the server's thread. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        ClientPlayNetworking.trace.accept("server <- " + player.method_7334().getName() + ": " + payload);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(player.method_5682(), player));
    }
}
