/*
 * Stand-in for Minecraft's TextRenderer (stubs/): 6 units per character, and each world text draw
 * writes one line (text, world position, colour, layer, background) to the host's output.
 */
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_327 {
    public enum class_6415 {
        field_33993("normal"), field_33994("see-through"), field_33995("polygon-offset");

        private final String label;

        class_6415(String label) { this.label = label; }
    }

    /**
     * Every character counts as 6 units, where Minecraft sums per-glyph advances, so wider or
     * narrower glyphs measure differently.
     */
    public int method_1727(String s) { return 6 * s.length(); }
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f m,
                            class_4597 vcp, class_6415 layer, int background, int light) {
        return method_27521(text.getString(), x, y, color, shadow, m, vcp, layer, background, light);
    }

    /**
     * The shadow and light arguments are ignored here.
     */
    public int method_27521(String s, float x, float y, int color, boolean shadow, Matrix4f m,
                            class_4597 vcp, class_6415 layer, int background, int light) {
        Vector3f at = m.transformPosition(new Vector3f(x, y, 0));
        class_332.out.accept(String.format(java.util.Locale.ROOT, "world \"%s\" %.3f,%.3f,%.3f %s %s background %s",
                s, at.x, at.y, at.z, class_332.hex(color), layer.label, class_332.hex(background)));
        return (int) x + method_1727(s);
    }
}
