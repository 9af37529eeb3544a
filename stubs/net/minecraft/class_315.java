/* Stand-in for Minecraft's GameOptions (stubs/): camera perspective, hidden HUD, text backgrounds. */
package net.minecraft;

public class class_315 {
    public class_5498 perspective = class_5498.field_26664;
    public boolean hudHidden;

    public class_5498 method_31044() { return perspective; }
    public float method_19343(float fallback) { return fallback; }
}
