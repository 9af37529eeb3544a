/* Stand-in for the collections mod's screen (stubs/): an empty screen that the collections tab opens. */
package com.pokecollections.client;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class CollectionsScreen extends class_437 {
    public CollectionsScreen() { super(class_2561.method_43470("Coleções")); }
}
