/* Stand-in for Google Maps' camera-change listener: Google Play services can't run here. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface i_2 {
	void a(LatLng target, float zoom);
}
