/* Stand-in for Minecraft's EntityAttachments (stubs/): the name-tag point above a player. */
package net.minecraft;

public class class_9066 {
    public class_243 nameTag = new class_243(0, 2.05, 0);

    public class_243 method_55675(class_9064 type, int index, float yaw) { return nameTag; }
}
