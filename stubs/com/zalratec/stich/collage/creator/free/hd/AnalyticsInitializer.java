// A plain stand-in for an ad service: the app's third interstitial network, never ready.
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;

final class AnalyticsInitializer {

	static boolean isReady() {
		return false;
	}

	static void prepare() {
	}

	static void show(Activity activity) {
	}
}
