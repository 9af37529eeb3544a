/* Stand-in for Minecraft's Scoreboard (stubs/): which objective each display slot shows. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_269 {
    public final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);

    public class_266 method_1189(class_8646 slot) { return slots.get(slot); }
}
