/* Stand-in for Google Maps' marker-click listener: Google Play services can't run here. True when the click was handled (no info window). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface k_2 {
	boolean a(Marker marker);
}
