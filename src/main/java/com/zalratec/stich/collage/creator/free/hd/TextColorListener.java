package com.zalratec.stich.collage.creator.free.hd;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Colours the canvas text with the colour picked in the text bar, which the picker then opens on.
 */
final class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	final FourthActivity activity;

	TextColorListener(FourthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		FourthActivity.defaultTextColor = color;
		activity.textView.setTextColor(color);
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
