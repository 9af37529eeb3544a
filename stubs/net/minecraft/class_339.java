/*
 * Stand-in for Minecraft's ClickableWidget (stubs/): position, size, visibility, focus and tooltip.
 * Rendering shows the tooltip while the mouse is over the widget.
 */
package net.minecraft;

public abstract class class_339 {
    private int x, y;
    protected final int width, height;
    public boolean field_22764 = true;
    private boolean focused;
    private class_7919 tooltip;

    /**
     * The message argument is discarded.
     */
    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected boolean over(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        method_48579(ctx, mouseX, mouseY, delta);
        if (tooltip != null && over(mouseX, mouseY))
            ctx.method_51438(class_310.method_1551().field_1772, tooltip.message(), mouseX, mouseY);
    }

    protected abstract void method_48579(class_332 ctx, int mouseX, int mouseY, float delta);

    /**
     * Any mouse button presses the widget here; Minecraft's checks for the left button by default
     * and plays a click sound.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22764 || !over(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {}
    public boolean method_25400(char chr, int modifiers) { return false; }
    public void method_25365(boolean focused) { this.focused = focused; }
    public boolean method_25370() { return focused; }
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public int method_46426() { return x; }
    public int method_46427() { return y; }
}
