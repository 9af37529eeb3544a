/* Stand-in for Minecraft's ItemStack (stubs/): only whether it is empty. */
package net.minecraft;

public class class_1799 {
    public boolean empty = true;

    public boolean method_7960() { return empty; }
}
