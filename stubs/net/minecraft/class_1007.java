/* Stand-in for Minecraft's PlayerEntityRenderer (stubs/): the target of PlayerTitleMixin. */
package net.minecraft;

public class class_1007 {}
