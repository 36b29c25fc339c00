/* Stand-in for the Google Mobile Ads interstitial: the ad service can't be reached here, so an ad never loads and is never shown. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String unitId = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	// Loading asks a service that isn't here: nothing arrives.
	public void loadAd(AdRequest request) {
	}

	// Never loaded, since no ad can arrive.
	public boolean isLoaded() {
		return false;
	}

	// Showing needs a loaded ad, so nothing shows.
	public void show() {
	}
}
