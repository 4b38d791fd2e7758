/*
 * A fixed-size swatch: one filled, anti-aliased circle in the colour last given to
 * setCurrentColor, which also redraws it; the activity argument is not kept.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows the brush colour beside the width slider.
 */
final class DoodleToolbar extends View {
	int width;
	int height;
	Paint paint = new Paint();

	DoodleToolbar(Context context, FourthActivity activity, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		paint.setAntiAlias(true);
	}

	public void setCurrentColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Making the radius two pixels under half the height keeps the smoothed edge within the
		// view.
		canvas.drawCircle(width / 2f, height / 2f, height / 2f - 2, paint);
	}
}
