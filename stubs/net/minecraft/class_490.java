/* Stand-in for Minecraft's InventoryScreen (stubs/): its recipe book decides where the panel sits. */
package net.minecraft;

public class class_490 extends class_437 {
    private final class_507 recipeBook = new class_507();

    public class_490(class_1657 player) { super(class_2561.method_43470("Inventory")); }

    public class_507 method_2659() { return recipeBook; }
}
