/*
 * Draws a hue gradient strip with a ring marker on it, sized from FourthActivity.canvasSize. While
 * active is set, touches go to setPosition, which clamps the marker to the strip, calls the
 * activity's syncDoodleSettings and redraws. getCurrentColor maps the marker's x to a hue.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of all hues across the canvas width. The colour under the marker is the brush colour.
 */
final class ColorPickerView extends View {
	/**
	 * Red sits at both ends and the null positions spread the seven colours evenly, so the strip
	 * covers the hue circle once.
	 */
	static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };
	public boolean active;
	int width;
	int height;
	int markerX;
	int markerY;
	FourthActivity activity;
	Paint stripPaint = new Paint();
	Paint markerPaint = new Paint();

	ColorPickerView(Context context, FourthActivity activity) {
		super(context);
		this.activity = activity;
		width = FourthActivity.canvasSize;
		height = width / 20;
		stripPaint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, stripPaint);
		canvas.drawCircle(markerX, markerY, height / 2f, markerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active)
			return false;
		setPosition((int) event.getX(), (int) event.getY());
		return true;
	}

	public void setPosition(int x, int y) {
		// With width 600, x 700 becomes 599, giving hue 359.4, so the hue stays below 360.
		markerX = Math.max(0, Math.min(x, width - 1));
		markerY = Math.max(0, Math.min(y, height));
		activity.syncDoodleSettings();
		invalidate();
	}

	/**
	 * The hue at the marker, as the strip shows it.
	 */
	public int getCurrentColor() {
		// markerX 200 of width 600 gives hue 120, green, which is where the gradient's third stop
		// lies.
		return Color.HSVToColor(new float[] { 360f * markerX / width, 1, 1 });
	}
}
