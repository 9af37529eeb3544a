/* Stand-in for Minecraft's ScoreboardObjective (stubs/). */
package net.minecraft;

public record class_266(String name) {}
