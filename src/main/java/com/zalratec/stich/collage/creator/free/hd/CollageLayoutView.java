package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;
import com.zalratec.stich.collage.creator.free.hd.model.ZoomPanView;

import java.util.ArrayList;

/**
 * The board over the cells: a width x width square with each frame's hole punched out, so the
 * photos below show through.
 */
public final class CollageLayoutView extends View {
	public boolean drawFrames;
	public boolean initialized;
	public boolean showHint;
	/**
	 * Where the colour picker's marker starts: the middle of its strip.
	 */
	public int pickerX;
	public int pickerY;
	int width;
	CollageLayout layout;
	ArrayList<ZoomPanView> cells;
	Paint hintPaint = new Paint();

	public CollageLayoutView(int width, Activity activity, CollageLayout layout) {
		super(activity);
		this.width = width;
		this.layout = layout;
		pickerX = width / 2;
		pickerY = width / 40;
		hintPaint.setAntiAlias(true);
		hintPaint.setColor(Color.WHITE);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(width / 24f);
	}

	public void setCells(ArrayList<ZoomPanView> cells) {
		this.cells = cells;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The holes are cleared inside a layer, so they show what lies below this view.
		int layer = canvas.saveLayer(0, 0, width, width, null);
		canvas.drawColor(Color.WHITE);
		for (PhotoFrame frame : layout.frames) {
			frame.draw(canvas);
		}
		canvas.restoreToCount(layer);
		if (showHint && cells != null) {
			for (ZoomPanView cell : cells) {
				if (cell.bitmap == null) {
					canvas.drawText("Tap to add", cell.frame.roundBounds.centerX(),
							cell.frame.roundBounds.centerY(), hintPaint);
				}
			}
		}
	}
}
