/* Stand-in for the Google Mobile Ads banner view: the ad service can't be reached here, so no ad ever loads and the view stays empty. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Loading asks a service that isn't here: nothing arrives and nothing shows.
	public void loadAd(AdRequest request) {
	}
}
