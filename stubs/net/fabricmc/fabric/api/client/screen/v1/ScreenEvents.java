/* Stand-in for the Fabric API's ScreenEvents (stubs/): after a screen's init, after each screen's render. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * A null or uninitialised screen still gets a render event here, where Fabric throws.
 */
public final class ScreenEvents {
    private ScreenEvents() {}

    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int width, int height); }

    public interface AfterRender { void afterRender(class_437 screen, class_332 ctx, int mouseX, int mouseY, float delta); }

    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>());
    }
}
