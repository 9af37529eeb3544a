/* Stand-in for Minecraft's LivingEntityRenderer (stubs/): the target of OwnNameTagMixin. */
package net.minecraft;

public class class_922 {}
