/* Stand-in for Google Maps' info-window-click listener: Google Play services can't run here. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface j_2 {
	void b(Marker marker);
}
