/* Stand-in for Minecraft's ScoreboardDisplaySlot (stubs/): the below-name slot. */
package net.minecraft;

public enum class_8646 { field_45158 }
