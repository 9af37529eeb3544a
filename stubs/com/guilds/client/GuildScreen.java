/* Stand-in for the guilds mod's screen (stubs/): an empty screen that the guild tab opens. */
package com.guilds.client;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class GuildScreen extends class_437 {
    public GuildScreen() { super(class_2561.method_43470("Guilda")); }
}
