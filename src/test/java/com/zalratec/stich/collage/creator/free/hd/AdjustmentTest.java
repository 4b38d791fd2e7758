/*
 * Sets FourthActivity's static adjustments directly before each check that relies on them; pixel
 * checks allow 1 for rounding.
 */
package com.zalratec.stich.collage.creator.free.hd;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * setAdjustment's clamps, and how EffectApplier uses effect strength and brightness.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustmentTest {

	@Test
	public void adjustmentsAreScaledAndClamped() {
		FourthActivity.setAdjustment(0, 50);
		assertEquals(0.5f, FourthActivity.effectStrength, 1e-6);
		// Progress 50 gave 0.5; 10 is raised to 0.3 and 150 is capped at 1.
		FourthActivity.setAdjustment(0, 10);
		assertEquals(0.3f, FourthActivity.effectStrength, 1e-6);
		FourthActivity.setAdjustment(0, 150);
		assertEquals(1f, FourthActivity.effectStrength, 1e-6);
		FourthActivity.setAdjustment(1, 50);
		assertEquals(65, FourthActivity.brightness);
		FourthActivity.setAdjustment(2, 100);
		assertEquals(20f, FourthActivity.strokeWidth, 1e-6);
		// Kind 3 changes none of the three values.
		FourthActivity.setAdjustment(3, 40);
		assertEquals(1f, FourthActivity.effectStrength, 1e-6);
		assertEquals(65, FourthActivity.brightness);
		assertEquals(20f, FourthActivity.strokeWidth, 1e-6);
	}

	@Test
	public void effectsMixByStrengthAndShiftByBrightness() {
		Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 100, 0));
		EffectApplier effects = new EffectApplier(null);
		assertSame(photo, effects.apply(0, photo));

		FourthActivity.setAdjustment(0, 100);
		FourthActivity.setAdjustment(1, 0);
		int grey = effects.apply(1, photo).getPixel(0, 0);
		// 0.299 * 200 + 0.587 * 100
		assertEquals(118.5, Color.red(grey), 1);
		assertEquals(118.5, Color.blue(grey), 1);

		FourthActivity.setAdjustment(0, 50);
		int half = effects.apply(1, photo).getPixel(0, 0);
		// Half strength halves each coefficient and adds half the identity: red 0.5 * 118.5 + 0.5
		// * 200 = 159.25, blue 0.5 * 118.5 + 0 = 59.25.
		assertEquals((118.5 + 200) / 2, Color.red(half), 1);
		assertEquals(118.5 / 2, Color.blue(half), 1);

		FourthActivity.setAdjustment(1, 20);
		int brighter = effects.apply(1, photo).getPixel(0, 0);
		// Brightness is added to the red, green and blue offsets, so progress 20 lifts each
		// channel by 26.
		assertEquals(Color.red(half) + 26, Color.red(brighter), 1);
		assertEquals(Color.blue(half) + 26, Color.blue(brighter), 1);
		// apply draws into a new bitmap, leaving the source untouched.
		assertEquals(Color.rgb(200, 100, 0), photo.getPixel(0, 0));
	}
}
