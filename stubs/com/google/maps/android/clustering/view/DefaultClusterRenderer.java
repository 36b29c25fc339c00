/*
 * Stand-in for the marker-clustering library's renderer: its map library needs the real GoogleMap.
 * Puts one marker on the map per cluster (titled with its item count), or for a lone item a marker
 * styled by onBeforeClusterItemRendered, and remembers what each marker stands for.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer {
	private final GoogleMap map;
	private final Map<Marker, Object> shown = new HashMap<Marker, Object>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
	}

	// Replaces the markers of the last render with these clusters' markers.
	public void render(List<Cluster> clusters) {
		for (Marker marker : shown.keySet()) {
			map.removeMarker(marker);
		}
		shown.clear();
		for (Cluster cluster : clusters) {
			MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
			if (cluster.items.size() == 1) {
				onBeforeClusterItemRendered(cluster.items.get(0), options);
				shown.put(map.addMarker(options), cluster.items.get(0));
			} else {
				shown.put(map.addMarker(options.title(String.valueOf(cluster.items.size()))), cluster);
			}
		}
	}

	// The item or the cluster a marker stands for, or null for a marker not put here.
	public Object objectOf(Marker marker) {
		return shown.get(marker);
	}
}
