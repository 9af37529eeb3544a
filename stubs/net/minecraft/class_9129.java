/*
 * Stand-in for Minecraft's RegistryByteBuf (stubs/): a growable byte buffer with the game's wire
 * formats (VarInt, UTF-8 strings with a length limit, longs, UUIDs, booleans), written then read.
 */
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Writes values in the game's wire formats to a byte array and reads them back in the order they
 * were written.
 */
public class class_9129 {
    private interface Io<T> { T run() throws IOException; }

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private static <T> T io(Io<T> step) {
        try { return step.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private DataInputStream in() {
        // Unlike the game's shared buffer, the bytes are copied at the first read, so later writes
        // are never read or counted by readableBytes.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    /** Bytes written and not yet read. */
    public int readableBytes() { return io(() -> in().available()); }

    public void method_10804(int v) {
        int x = v;
        while ((x & ~0x7F) != 0) { bytes.write((x & 0x7F) | 0x80); x >>>= 7; }
        bytes.write(x);
    }

    public int method_10816() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = io(() -> in().readUnsignedByte());
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public void method_10788(String s, int max) {
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        bytes.write(b, 0, b.length);
    }

    public String method_10800(int max) {
        int n = method_10816();
        if (n > max * 3) throw new IllegalStateException("String too big (" + n + " bytes > " + max * 3 + ")");
        String s = new String(io(() -> in().readNBytes(n)), StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("String too big (" + s.length() + " > " + max + ")");
        return s;
    }

    public void method_52964(boolean v) { bytes.write(v ? 1 : 0); }
    public boolean readBoolean() { return io(() -> in().readBoolean()); }
    public void method_10791(long v) { io(() -> { out.writeLong(v); return null; }); }
    public long method_10792() { return io(() -> in().readLong()); }
    public void method_10797(UUID id) { method_10791(id.getMostSignificantBits()); method_10791(id.getLeastSignificantBits()); }
    public UUID method_10790() { return new UUID(method_10792(), method_10792()); }
}
