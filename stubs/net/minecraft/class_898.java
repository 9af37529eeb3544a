/* Stand-in for Minecraft's EntityRenderDispatcher (stubs/): the camera sits at the origin. */
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    public double method_23168(class_1297 entity) { return entity.x * entity.x; }
    public Quaternionf method_24197() { return new Quaternionf(); }
}
