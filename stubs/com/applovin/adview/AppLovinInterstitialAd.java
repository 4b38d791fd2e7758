// A plain stand-in for an ad service: AppLovin's interstitial, never ready, shows nothing.
package com.applovin.adview;

import android.app.Activity;

public final class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Activity activity) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
