/*
 * Stand-in for the marker-clustering library's cluster manager: its map library needs the real
 * GoogleMap. cluster() groups the items whose projected points lie within CLUSTER_DISTANCE px (on
 * both axes) of a cluster's first item, and hands the clusters to the renderer; every camera
 * change clusters again. Clicks on a cluster's marker go to the cluster listeners, on a lone
 * item's marker to the item listeners.
 */
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	public static final int CLUSTER_DISTANCE = 40;

	private final GoogleMap map;
	private final List<ClusterItem> items = new ArrayList<ClusterItem>();
	private DefaultClusterRenderer renderer;
	private OnClusterClickListener clusterClickListener = null;
	private OnClusterInfoWindowClickListener clusterInfoWindowClickListener = null;
	private OnClusterItemClickListener itemClickListener = null;
	private OnClusterItemInfoWindowClickListener itemInfoWindowClickListener = null;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		this.renderer = new DefaultClusterRenderer(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer renderer) {
		this.renderer = renderer;
	}

	public void addItem(ClusterItem item) {
		items.add(item);
	}

	// Clears the items and takes their markers off the map.
	public void clearItems() {
		items.clear();
		renderer.render(new ArrayList<Cluster>());
	}

	public void cluster() {
		Projection projection = map.getProjection();
		List<Cluster> clusters = new ArrayList<Cluster>();
		List<Point> centres = new ArrayList<Point>();
		for (ClusterItem item : items) {
			Point point = projection.toScreenLocation(item.getPosition());
			Cluster cluster = null;
			for (int i = 0; i < clusters.size() && cluster == null; i++) {
				Point centre = centres.get(i);
				if (Math.abs(centre.x - point.x) <= CLUSTER_DISTANCE && Math.abs(centre.y - point.y) <= CLUSTER_DISTANCE) {
					cluster = clusters.get(i);
				}
			}
			if (cluster == null) {
				cluster = new Cluster(item.getPosition());
				clusters.add(cluster);
				centres.add(point);
			}
			cluster.items.add(item);
		}
		renderer.render(clusters);
	}

	public void setOnClusterClickListener(OnClusterClickListener listener) {
		clusterClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener listener) {
		clusterInfoWindowClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener listener) {
		itemInfoWindowClickListener = listener;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		cluster();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Object clicked = renderer.objectOf(marker);
		if (clicked instanceof Cluster) {
			return clusterClickListener != null && clusterClickListener.onClusterClick((Cluster) clicked);
		}
		if (clicked instanceof ClusterItem) {
			return itemClickListener != null && itemClickListener.onClusterItemClick((ClusterItem) clicked);
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Object clicked = renderer.objectOf(marker);
		if (clicked instanceof Cluster && clusterInfoWindowClickListener != null) {
			clusterInfoWindowClickListener.onClusterInfoWindowClick((Cluster) clicked);
		} else if (clicked instanceof ClusterItem && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.onClusterItemInfoWindowClick((ClusterItem) clicked);
		}
	}

	// True when the click was handled.
	public interface OnClusterClickListener {
		boolean onClusterClick(Cluster cluster);
	}

	public interface OnClusterInfoWindowClickListener {
		void onClusterInfoWindowClick(Cluster cluster);
	}

	// True when the click was handled.
	public interface OnClusterItemClickListener {
		boolean onClusterItemClick(ClusterItem item);
	}

	public interface OnClusterItemInfoWindowClickListener {
		void onClusterItemInfoWindowClick(ClusterItem item);
	}
}
