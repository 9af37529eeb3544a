/*
 * Draws an extra title line above each player's name label once the label has been rendered, using
 * the title stored in ClientState.HEAD_TITLES for that player. The position comes from the
 * player's attachment point plus a row offset. The pose is pushed, turned toward the camera and
 * scaled, then popped at the end so later rendering sees the original matrices. Colors come from
 * TitleColors per character index and the current time, so styled titles animate from frame to
 * frame.
 */
package com.melmenix.mixin.client;

import com.melmenix.client.ClientState;
import com.melmenix.client.TitleColors;
import com.melmenix.net.TcPackets;

import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_8646;
import net.minecraft.class_898;
import net.minecraft.class_9064;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders a player's head title above the vanilla name tag, one line higher (two when a
 * below-name scoreboard objective is shown). The title is drawn per character in its
 * style colors; glow titles get a pulsing outline.
 *
 * <p>Scale matches the vanilla label (0.025 with sign-flip on Y for the font atlas),
 * further shrunk by 0.8.</p>
 */
@Mixin(class_1007.class)
public abstract class PlayerTitleMixin {

	/** Height of one vanilla name line. */
	private static final float LINE = 0.25875f;

	@Inject(
		method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;"
			+ "Lnet/minecraft/class_4597;IF)V",
		at = @At("TAIL"))
	private void melmenix$drawTitle(class_742 player, class_2561 name, class_4587 matrices,
									   class_4597 vcp, int light, float tickDelta, CallbackInfo ci) {
		TcPackets.HeadTitle title = ClientState.HEAD_TITLES.get(player.method_5667());
		if (title == null || title.text().isEmpty()) return;

		class_310 mc = class_310.method_1551();
		class_898 dispatcher = mc.method_1561();

		// 64-block cap, like vanilla name tags
		double distSq = dispatcher.method_23168(player);
		// The value is compared in squared units: 4096 is 64 squared, so a player 65 blocks away
		// (4225) gets no title.
		if (distSq > 4096.0) return;

		class_243 at = player.method_56072().method_55675(class_9064.field_47745, 0, player.method_5705(tickDelta));
		if (at == null) return;

		// Within 10 blocks a below-name scoreboard objective adds a second vanilla line
		int rows = 1;
		// 100 is 10 squared, matching the 10-block rule above.
		if (distSq < 100.0 && player.method_7327().method_1189(class_8646.field_45158) != null) rows = 2;

		class_2561 txt = class_2561.method_43470(title.text());
		boolean visibleThrough = !player.method_21751();

		matrices.method_22903();
		// With one row the title sits 0.5 + 0.25875 = 0.75875 above the attachment point, and with
		// two rows 1.0175.
		matrices.method_22904(at.field_1352, at.field_1351 + 0.5 + rows * LINE, at.field_1350);
		matrices.method_22907(dispatcher.method_24197());
		matrices.method_22905(0.025f, -0.025f, 0.025f);
		// The combined scale is 0.025 × 0.8 = 0.02 world units per font unit.
		matrices.method_22905(0.8f, 0.8f, 0.8f);
		Matrix4f m = matrices.method_23760().method_23761();
		class_327 tr = mc.field_1772;
		// Starting at minus half the full width centres the title, and the per-character loops
		// below advance cx by each glyph's width so the letters line up with the backing plate.
		float x = -tr.method_27525(txt) / 2f;
		// The 0–1 opacity is scaled to 0–255 and moved into the alpha byte, so 0.25 gives 63 <<
		// 24.
		int bg = (int) (mc.field_1690.method_19343(0.25f) * 255.0f) << 24;

		// Translucent backing plate; seen through walls unless the player is sneaking
		tr.method_30882(txt, x, 0.0f, 0x20FFFFFF, false, m, vcp,
			visibleThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, bg, light);

		// While the player is sneaking, only the backing plate is drawn and the coloured letters
		// are skipped.
		if (visibleThrough) {
			String raw = title.text();
			int n = raw.length();
			long now = System.currentTimeMillis();

			if (title.glow()) {
				// shimStrength cycles between 0 and 1 with a 2000 ms period, so whiteness swings
				// between 0.35 and 0.65.
				float shimStrength = 0.5f + 0.5f * (float) Math.sin(now % 2000L / 2000.0 * Math.PI * 2);
				float whiteness = 0.35f + 0.30f * shimStrength;
				// Outline pass: each letter's color blended toward white, drawn at the 8 neighbours
				float cx = x;
				for (int i = 0; i < n; i++) {
					String ch = String.valueOf(raw.charAt(i));
					int outlineColor = 0xFF000000
						| TitleColors.lerp(TitleColors.colorAt(title.style(), i, n, now), 0xFFFFFF, whiteness);
					for (int dx = -1; dx <= 1; dx++)
						for (int dy = -1; dy <= 1; dy++) {
							// Skipping the centre offset leaves the eight surrounding 1-unit
							// offsets that form the outline.
							if (dx == 0 && dy == 0) continue;
							// The glow passes use a fixed light value instead of light, unlike the
							// plain branch.
							tr.method_27521(ch, cx + dx, dy, outlineColor, false, m, vcp,
								class_327.class_6415.field_33993, 0, 0xF000F0);
						}
					cx += tr.method_1727(ch);
				}
				// Main letters on top of the outline
				cx = x;
				for (int i = 0; i < n; i++) {
					String ch = String.valueOf(raw.charAt(i));
					int base = 0xFF000000 | TitleColors.colorAt(title.style(), i, n, now);
					tr.method_27521(ch, cx, 0.0f, base, false, m, vcp,
						class_327.class_6415.field_33995, 0, 0xF000F0);
					cx += tr.method_1727(ch);
				}
			} else {
				float cx = x;
				for (int i = 0; i < n; i++) {
					String ch = String.valueOf(raw.charAt(i));
					int base = 0xFF000000 | TitleColors.colorAt(title.style(), i, n, now);
					tr.method_27521(ch, cx, 0.0f, base, false, m, vcp,
						class_327.class_6415.field_33993, 0, light);
					cx += tr.method_1727(ch);
				}
			}
		}
		// This pops the pose pushed above, and every path past the push reaches it, so the stack
		// stays balanced.
		matrices.method_22909();
	}
}
