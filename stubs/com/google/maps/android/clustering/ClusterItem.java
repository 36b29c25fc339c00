/* Stand-in for the marker-clustering library's item: its map library needs the real GoogleMap. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
