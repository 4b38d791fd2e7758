package com.zalratec.stich.collage.creator.free.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The effects of the effect gallery. Position 0 is the photo itself; each other position is a
 * colour matrix, mixed with the photo by FourthActivity.effectStrength and shifted by
 * FourthActivity.brightness.
 */
final class EffectApplier {
	/**
	 * Rows of 4x5 colour matrices for positions 1 to 20.
	 */
	static final float[][] EFFECTS = {
			// grey
			{ .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0 },
			// sepia
			{ .393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0 },
			// invert
			{ -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 },
			// red tint
			{ 1, 0, 0, 0, 60, 0, .8f, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0 },
			// green tint
			{ .8f, 0, 0, 0, 0, 0, 1, 0, 0, 60, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0 },
			// blue tint
			{ .8f, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0 },
			// red and blue swapped
			{ 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 },
			// red and green swapped
			{ 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 },
			// green and blue swapped
			{ 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0 },
			// channels rotated left
			{ 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 },
			// channels rotated right
			{ 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0 },
			// high contrast
			{ 1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0, 1.6f, 0, -77, 0, 0, 0, 1, 0 },
			// low contrast
			{ .6f, 0, 0, 0, 51, 0, .6f, 0, 0, 51, 0, 0, .6f, 0, 51, 0, 0, 0, 1, 0 },
			// saturated
			{ 1.7f, -.6f, -.1f, 0, 0, -.15f, 1.3f, -.15f, 0, 0, -.15f, -.6f, 1.75f, 0, 0, 0, 0, 0, 1, 0 },
			// faded
			{ .65f, .3f, .05f, 0, 20, .15f, .8f, .05f, 0, 20, .15f, .3f, .55f, 0, 20, 0, 0, 0, 1, 0 },
			// warm
			{ 1.2f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0 },
			// cool
			{ .8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0 },
			// night
			{ .2f, .2f, .1f, 0, 0, .2f, .4f, .1f, 0, 0, .2f, .3f, .7f, 0, 30, 0, 0, 0, 1, 0 },
			// vintage
			{ .6f, .35f, .1f, 0, 30, .2f, .65f, .1f, 0, 20, .2f, .3f, .4f, 0, 0, 0, 0, 0, 1, 0 },
			// gold
			{ .5f, .5f, .1f, 0, 50, .4f, .45f, .1f, 0, 30, .1f, .1f, .1f, 0, 0, 0, 0, 0, 1, 0 } };

	EffectApplier(FourthActivity activity) {
	}

	Bitmap apply(int position, Bitmap photo) {
		if (position == 0)
			return photo;
		float strength = FourthActivity.effectStrength;
		float[] mixed = EFFECTS[position - 1].clone();
		for (int i = 0; i < mixed.length; i++) {
			// the identity matrix has its ones at 0, 6, 12 and 18
			mixed[i] = mixed[i] * strength + (i % 6 == 0 ? 1 - strength : 0);
		}
		for (int i = 4; i < 15; i += 5) {
			mixed[i] += FourthActivity.brightness;
		}
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mixed)));
		new Canvas(result).drawBitmap(photo, 0, 0, paint);
		return result;
	}
}
