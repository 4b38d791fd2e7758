package com.zalratec.stich.collage.creator.free.hd;

import android.app.Application;

public class CollageCreator extends Application {
	int zoomLevel;

	/**
	 * The editor hands in the screen width in pixels.
	 */
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
