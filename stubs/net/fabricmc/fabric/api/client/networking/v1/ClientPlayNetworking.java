/*
 * Stand-in for the Fabric API's ClientPlayNetworking (stubs/): the client end of the loopback. The
 * client plays as the server player in connection; what it sends runs through its codec and is
 * queued on that player's server.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(class_310 client) {}

    /** The server player this client is connected as, or null. */
    public static class_3222 connection;
    /** Where the host shows each payload that crosses the loopback. */
    public static Consumer<String> trace = s -> {};
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return connection != null && PayloadTypeRegistry.playC2S().has(id) && ServerPlayNetworking.hasReceiver(id);
    }

    public static void send(class_8710 payload) {
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_8710 read = PayloadTypeRegistry.playC2S().wire(payload);
        class_3222 player = connection;
        player.method_5682().execute(() -> ServerPlayNetworking.receive(player, read));
    }

    /** A payload from the server reaches the client's receiver. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_8710 payload) {
        trace.accept("client <- " + payload);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(class_310.method_1551()));
    }
}
