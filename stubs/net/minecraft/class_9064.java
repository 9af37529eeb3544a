/* Stand-in for Minecraft's EntityAttachmentType (stubs/). */
package net.minecraft;

public enum class_9064 { field_47745 }
