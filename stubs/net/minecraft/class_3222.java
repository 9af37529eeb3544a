/*
 * Stand-in for Minecraft's ServerPlayerEntity (stubs/): its server, permission level, and every
 * payload sent to it (a player without a client only counts them).
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public int permissionLevel;
    public final List<class_8710> received = new ArrayList<>();

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.server = server;
    }

    public MinecraftServer method_5682() { return server; }
    public boolean method_5687(int level) { return permissionLevel >= level; }
}
