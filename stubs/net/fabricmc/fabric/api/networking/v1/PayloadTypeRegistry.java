/*
 * Stand-in for the Fabric API's PayloadTypeRegistry (stubs/): the codec of each payload id, per
 * direction. wire() is the loopback: it writes a payload with its codec and reads it back.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Here register returns nothing, whereas Fabric's returns the payload type; wire(), which Fabric
 * lacks, encodes and then decodes through one buffer and throws if bytes remain.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(), S2C = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() { return C2S; }
    public static PayloadTypeRegistry playS2C() { return S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Payload already registered: " + id.id());
    }

    public boolean has(class_8710.class_9154<?> id) { return codecs.containsKey(id); }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> T wire(T payload) {
        var codec = (class_9139<class_9129, T>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload not registered: " + payload.method_56479().id());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        T read = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after " + payload.method_56479().id());
        return read;
    }
}
