/* Stand-in for the marker-clustering library's cluster: items close together on screen, placed at the first item's position. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
	private final LatLng position;
	public final List<ClusterItem> items = new ArrayList<ClusterItem>();

	public Cluster(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
