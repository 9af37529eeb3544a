/* Stand-in for Minecraft's RecipeBookWidget (stubs/): when open, the inventory panel moves right. */
package net.minecraft;

public class class_507 {
    public boolean open;

    /** The left edge of a panel backgroundWidth wide on a screen width wide. */
    public int method_2595(int width, int backgroundWidth) {
        return open && width >= 379 ? 177 + (width - backgroundWidth - 200) / 2 : (width - backgroundWidth) / 2;
    }
}
