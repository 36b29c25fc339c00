/* Stand-in for the Google Mobile Ads request and its builder: the ad service can't be reached here, so a request carries nothing. */
package com.google.android.gms.ads;

public final class AdRequest {
	AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
