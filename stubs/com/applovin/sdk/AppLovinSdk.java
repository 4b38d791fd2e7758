// A plain stand-in for an ad service: AppLovin's SDK, which starts nothing.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
