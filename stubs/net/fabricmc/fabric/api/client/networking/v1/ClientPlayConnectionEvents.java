/* Stand-in for the Fabric API's ClientPlayConnectionEvents (stubs/): the client leaves a server. */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public interface Disconnect { void onPlayDisconnect(Object handler, class_310 client); }

    public static final Event<Disconnect> DISCONNECT = new Event<>();
}
