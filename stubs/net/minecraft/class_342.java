/* Stand-in for Minecraft's TextFieldWidget (stubs/): a box of text that takes typed characters when focused. */
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String method_1882() { return text; }
    /**
     * Text that is already longer stays as it is; Minecraft trims it to the new limit.
     */
    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    /**
     * Appends at the end, unlike Minecraft's cursor insert.
     */
    @Override public boolean method_25400(char chr, int modifiers) {
        if (text.length() < maxLength) text += chr;
        return true;
    }

    @Override protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(method_46426(), method_46427(), method_46426() + width, method_46427() + height, 0xFF000000);
        ctx.method_51433(font, text + (method_25370() ? "_" : ""), method_46426() + 4, method_46427() + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
