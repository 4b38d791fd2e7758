// A plain stand-in for an ad service: MobileCore's interstitials, which show nothing.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		ALL_UNITS
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS units) {
	}

	public static void showInterstitial(Activity activity, Object listener) {
	}
}
