/* Stand-in for Minecraft's EntityHitResult (stubs/). */
package net.minecraft;

public class class_3966 {}
