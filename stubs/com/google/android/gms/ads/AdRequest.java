// A plain stand-in for an ad service: the ad request of Google Mobile Ads, which carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
