/*
 * Forces the injected boolean method to return true for the local player's own entity, but only
 * when that player is the camera entity, the view is not first person and every later guard
 * passes. Any early return leaves the original method to compute its result as usual.
 */
package com.melmenix.mixin.client;

import net.minecraft.class_1309;
import net.minecraft.class_270;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Re-enables the vanilla name tag for the local player when the camera is in a
 * third-person view. Vanilla hides the tag whenever the camera entity is the player.
 * A team whose name tag visibility is set to never still hides it.
 */
@Mixin(class_922.class)
public abstract class OwnNameTagMixin {

	@Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
	private void melmenix$ownLabel(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
		class_310 mc = class_310.method_1551();
		class_746 self = mc.field_1724;
		// Every entity other than the local player falls through to the original method unchanged.
		if (self == null || entity != self) return;
		if (mc.method_1560() != self) return; // only when viewing through our own player
		if (mc.field_1690.method_31044().method_31034()) return; // first person
		if (!class_310.method_1498()) return;
		if (self.method_5756(self) || self.method_5782()) return;

		class_270 team = self.method_5781();
		// A null team skips the visibility check, so a player on no team still gets the tag.
		if (team != null && team.method_1201() == class_270.class_272.field_1443) return;

		// Setting the return value also cancels the method, so none of the original checks run.
		cir.setReturnValue(true);
	}
}
