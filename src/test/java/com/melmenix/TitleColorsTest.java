/* The colour rules of head-title styles. */
package com.melmenix.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TitleColorsTest {
    @Test
    void stylesGiveTheirColours() {
        // An empty style is white.
        assertEquals(0xFFFFFF, TitleColors.colorAt("", 0, 3, 0));
        // A single hex colour ignores index, length and time.
        assertEquals(0x12AB34, TitleColors.colorAt("12AB34", 2, 3, 999));
        // A gradient "A-B" spreads over the letters, from the first colour at index 0 to the
        // second at index 2 of 4.
        assertEquals(0xFF0000, TitleColors.colorAt("FF0000-0000FF", 0, 4, 0));
        assertEquals(0x0000FF, TitleColors.colorAt("FF0000-0000FF", 2, 4, 0));
        // At time 1500, index 0 already shows the second colour, so the gradient moves with time.
        assertEquals(0x0000FF, TitleColors.colorAt("FF0000-0000FF", 0, 4, 1500));
        assertNotEquals(TitleColors.colorAt("RAINBOW", 0, 4, 0), TitleColors.colorAt("RAINBOW", 1, 4, 0));
        assertNotEquals(TitleColors.colorAt("RAINBOW", 0, 4, 0), TitleColors.colorAt("RAINBOW", 0, 4, 1000));
        // Rainbow shifts with time: index 1 at time 0 equals index 0 at time 750.
        assertEquals(TitleColors.colorAt("RAINBOW", 1, 4, 0), TitleColors.colorAt("RAINBOW", 0, 4, 750));
        // Per channel: 0xFF × 0.5 = 127.5 gives 0x80, 0x80 × 0.5 gives 0x40 and 0x40 × 0.5 gives
        // 0x20.
        assertEquals(0x804020, TitleColors.lerp(0x000000, 0xFF8040, 0.5f));
    }
}
