/*
 * Stand-in for Minecraft's Screen (stubs/): its size, client, font and widgets. Init fires Fabric's
 * AFTER_INIT; a click focuses and presses the widget under the mouse; typed characters go to the
 * focused widget.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_437 {
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    /** The screen's widgets, which Fabric's Screens.getButtons hands out. */
    public final List<class_339> widgets = new ArrayList<>();
    private final class_2561 title;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 method_25440() { return title; }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        ScreenEvents.afterRender(this).listeners.clear();
        method_25426();
        for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners) l.afterInit(client, this, width, height);
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 w : List.copyOf(widgets)) w.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * A click on no widget clears every focus here; Minecraft's leaves focus as it was.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean hit = false;
        for (class_339 w : List.copyOf(widgets)) {
            boolean on = !hit && w.method_25402(mouseX, mouseY, button);
            w.method_25365(on);
            hit |= on;
        }
        return hit;
    }

    /**
     * Scrolling always returns false and reaches no widget, unlike Minecraft, which passes it to
     * the hovered child.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25400(char chr, int modifiers) {
        for (class_339 w : widgets) if (w.method_25370()) return w.method_25400(chr, modifiers);
        return false;
    }

    public void method_25419() { field_22787.method_1507(null); }
}
