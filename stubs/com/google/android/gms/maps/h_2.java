/* Stand-in for Google Maps' info-window adapter: Google Play services can't run here. b(marker) gives the whole window, a(marker) its contents. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface h_2 {
	View b(Marker marker);

	View a(Marker marker);
}
