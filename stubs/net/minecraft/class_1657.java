/* Stand-in for Minecraft's PlayerEntity (stubs/): its game profile, spectator flag and scoreboard. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    /** The one scoreboard of the world. */
    public static final class_269 SCOREBOARD = new class_269();
    private final GameProfile profile;
    public boolean spectator;

    public class_1657(GameProfile profile) {
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
    public boolean method_7325() { return spectator; }
    public class_269 method_7327() { return SCOREBOARD; }
}
