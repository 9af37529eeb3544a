/*
 * Builds the inventory tab buttons that open the trainer card, mail, guild and collections views.
 * Each factory hands a texture name, label key and action to the private constructor, which
 * derives the texture id and the tooltip from them. reposition recomputes the position from the
 * recipe book's left edge and the slot index at construction, on each widget render and again
 * before the icon is drawn, so the row follows the panel whenever it moves.
 */
package com.melmenix.client;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_490;
import net.minecraft.class_7919;

// Inventory tab button: a row of icons above the inventory panel, laid out
// from the recipe book's left edge so it follows the panel when the book opens.
final class CardButton extends class_4185 {
    private final class_490 screen;
    private final class_2960 tex;
    private final int slot;

    private CardButton(class_490 screen, int slot,
                       String texture, String labelKey, Runnable action) {
        super(0, 0, W, H, class_2561.method_43471(labelKey),
                button -> action.run(), field_40754);
        this.screen = screen;
        this.slot = slot;
        // Resolves to melmenix:textures/gui/<texture>.png, e.g. "inv_mail" gives
        // textures/gui/inv_mail.png.
        this.tex = class_2960.method_60655("melmenix", "textures/gui/" + texture + ".png");
        this.method_47400(class_7919.method_47407(class_2561.method_43471(labelKey)));
        reposition();
    }

    static CardButton card(class_490 inv, int slot) {
        return new CardButton(inv, slot, "inv_card", "melmenix.button",
                () -> class_310.method_1551().method_1507(new CardScreen()));
    }

    static CardButton mail(class_490 inv, int slot) {
        return new CardButton(inv, slot, "inv_mail", "melmenix.tab.mail",
                () -> class_310.method_1551()
                        .method_1507(new CardScreen(4, "")));
    }

    static CardButton guild(class_490 inv, int slot) {
        return new CardButton(inv, slot, "inv_guild", "melmenix.tab.guild",
                CardScreen::openGuilds);
    }

    static CardButton collections(class_490 inv, int slot) {
        return new CardButton(inv, slot, "inv_collections",
                "melmenix.tab.collections", CardScreen::openCollections);
    }

    private static final int ART_W = 22;
    private static final int ART_H = 28;
    private static final int HIDDEN = 8;
    private static final int W = 22;
    private static final int H = 20;
    private static final int STEP = 26;  // horizontal spacing between buttons
    private static final int DX = 10;    // +DX from the inventory's left edge
    private static final int DY = -20;   // offset from the inventory's top edge (negative = above)

    private void reposition() {
        var book = screen.method_2659();
        // Left edge of the 176-wide panel as the recipe book reports it; left 100 and slot 2 give
        // x = 100 + 10 + 2 * 26 = 162, leaving 4 pixels between the 22-wide buttons.
        int left = book.method_2595(screen.field_22789, 176);
        method_46421(left + DX + slot * STEP);
        // Centres a 166-tall panel and lifts the row 20 above it: height 240 gives (240 - 166) / 2
        // - 20 = 17.
        method_46419((screen.field_22790 - 166) / 2 + DY);
    }

    // Pin the position right before it's drawn/hit-tested, after any layout
    // pass another mod may have run on this screen's button list.
    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draws nothing itself; the visible art comes only from drawIcon.
        reposition();
    }

    // Draws the tab art in front of the screen, with a light highlight on hover.
    void drawIcon(class_332 ctx, int mouseX, int mouseY) {
        reposition(); // catch any state change since the last render
        ctx.method_51448().method_22903();
        // Moves the icon well forward in depth so it covers what the screen drew; the pop at the
        // end undoes this.
        ctx.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        // Samples the top 22x20 region of a 22x28 texture, so the lower 8 rows of the art are
        // never shown.
        ctx.method_25293(tex, method_46426(), method_46427(),
                W, H, 0.0F, 0.0F, ART_W, H, ART_W, ART_H);
        if (mouseX >= method_46426() && mouseX < method_46426() + W
                && mouseY >= method_46427() && mouseY < method_46427() + H) {
            ctx.method_25294(method_46426(), method_46427(), method_46426() + W, method_46427() + H, 0x33FFFFFF);
        }
        ctx.method_51448().method_22909();
    }
}
