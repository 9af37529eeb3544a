/* Stand-in for Minecraft's VertexConsumerProvider (stubs/): drawing goes to the host's output instead. */
package net.minecraft;

public interface class_4597 {}
