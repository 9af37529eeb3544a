/* Stand-in for Minecraft's AbstractTeam (stubs/): its name-tag visibility rule. */
package net.minecraft;

public class class_270 {
    public enum class_272 { field_1442, field_1443 }

    public class_272 rule = class_272.field_1442;

    public class_272 method_1201() { return rule; }
}
