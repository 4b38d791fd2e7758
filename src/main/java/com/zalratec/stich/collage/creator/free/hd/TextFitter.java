package com.zalratec.stich.collage.creator.free.hd;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the collage text within the canvas width, wrapping longer lines.
 */
final class TextFitter {
	final TextView text;
	final ImageView canvas;

	TextFitter(TextView text, int headerHeight, ImageView canvas) {
		this.text = text;
		this.canvas = canvas;
	}

	void fit() {
		text.setMaxWidth(canvas.getLayoutParams().width);
	}
}
