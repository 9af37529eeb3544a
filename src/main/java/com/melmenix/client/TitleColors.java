/*
 * The colours of a head title, character by character. A style is "" (white), "RRGGBB" (one
 * colour), "RRGGBB-RRGGBB" (a gradient across the letters that slides with time) or "RAINBOW" (a
 * hue wheel across the letters that turns with time). Colours are plain 0xRRGGBB.
 */
package com.melmenix.client;

public final class TitleColors {
    private TitleColors() {}

    /** Milliseconds for the gradient to slide, or the rainbow to turn, once round. */
    private static final long PERIOD_MS = 3000L;

    /** The colour of character i of n at time now (millis). */
    public static int colorAt(String style, int i, int n, long now) {
        if (style.isEmpty()) return 0xFFFFFF;
        // Where this character sits on the cycle: its place in the title plus how far time has moved it.
        float phase = ((float) i / Math.max(1, n) + (float) (now % PERIOD_MS) / PERIOD_MS) % 1f;
        if (style.equals("RAINBOW")) return java.awt.Color.HSBtoRGB(phase, 0.7f, 1f) & 0xFFFFFF;
        int dash = style.indexOf('-');
        if (dash < 0) return Integer.parseInt(style, 16);
        int a = Integer.parseInt(style.substring(0, dash), 16), b = Integer.parseInt(style.substring(dash + 1), 16);
        // There and back again, so the loop has no seam: 0 → a, 0.5 → b, 1 → a.
        return lerp(a, b, phase < 0.5f ? phase * 2 : 2 - phase * 2);
    }

    /** Blends a towards b by t (0..1), each of red, green and blue on its own. */
    public static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int ca = a >> shift & 0xFF, cb = b >> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
