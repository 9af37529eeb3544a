/*
 * Stand-in for Minecraft's DrawContext (stubs/): each draw call writes one line to the host's
 * output, with its position in screen pixels after the matrix stack and its colour.
 */
package net.minecraft;

import java.util.function.Consumer;
import org.joml.Vector3f;

public class class_332 {
    public static Consumer<String> out = System.out::println;
    private final class_4587 matrices = new class_4587();

    public static String hex(int color) { return String.format("#%08X", color); }

    private String at(float x, float y) {
        Vector3f v = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    public class_4587 method_51448() { return matrices; }

    /**
     * The corners are printed as given; Minecraft swaps them, so either order fills the same
     * rectangle.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.accept("fill " + at(x1, y1) + " to " + at(x2, y2) + " " + hex(color));
    }

    public int method_51433(class_327 font, String s, int x, int y, int color, boolean shadow) {
        out.accept("text \"" + s + "\" " + at(x, y) + " " + hex(color));
        return x + font.method_1727(s);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v,
                             int regionW, int regionH, int textureW, int textureH) {
        out.accept("texture " + texture + " " + at(x, y) + " " + w + "x" + h + " (region " + regionW + "x"
                + regionH + " of " + textureW + "x" + textureH + ")");
    }

    /**
     * This logs the mouse point; Minecraft moves the tooltip away from it and keeps it on screen.
     */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        out.accept("tooltip \"" + text.getString() + "\" " + at(x, y));
    }
}
