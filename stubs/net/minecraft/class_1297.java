/* Stand-in for Minecraft's Entity (stubs/): identity, position on the x axis, sneaking and team. */
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    /** Distance from the camera in blocks, along x. */
    public double x;
    public boolean sneaking;
    public boolean invisible;
    public class_270 team;
    public final class_9066 attachments = new class_9066();

    public UUID method_5667() { return uuid; }
    public float method_5705(float tickDelta) { return 0f; }
    public class_9066 method_56072() { return attachments; }
    public boolean method_5715() { return sneaking; }
    public boolean method_21751() { return sneaking; }
    public boolean method_5756(class_1657 viewer) { return invisible; }
    public boolean method_5782() { return false; }
    public class_270 method_5781() { return team; }
}
