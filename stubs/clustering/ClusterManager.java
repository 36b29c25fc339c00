/*
 * Stand-in for the marker-clustering library's cluster manager (u.c_2 is the same class): its map
 * library needs the real GoogleMap. e() groups the items whose projected points lie within
 * CLUSTER_DISTANCE px (on both axes) of a cluster's first item, and hands the clusters to the
 * renderer; every camera change clusters again. Clicks on a cluster's marker go to f_2/g_2, on a
 * lone item's marker to h_2/i_2.
 */
package clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import rendering.ClusterRenderer;
import u.a_2;
import u.b_2;
import u.f_2;
import u.g_2;
import u.h_2;
import u.i_2;

public class ClusterManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	public static final int CLUSTER_DISTANCE = 40;

	private final GoogleMap map;
	private final List<b_2> items = new ArrayList<b_2>();
	private ClusterRenderer renderer;
	private f_2 clusterClickListener = null;
	private g_2 clusterInfoWindowClickListener = null;
	private h_2 itemClickListener = null;
	private i_2 itemInfoWindowClickListener = null;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		this.renderer = new ClusterRenderer(context, map, this);
	}

	public void a(ClusterRenderer renderer) {
		this.renderer = renderer;
	}

	public void a(b_2 item) {
		items.add(item);
	}

	// Clears the items and takes their markers off the map.
	public void d() {
		items.clear();
		renderer.render(new ArrayList<a_2>());
	}

	public void e() {
		Projection projection = map.getProjection();
		List<a_2> clusters = new ArrayList<a_2>();
		List<Point> centres = new ArrayList<Point>();
		for (b_2 item : items) {
			Point point = projection.toScreenLocation(item.getPosition());
			a_2 cluster = null;
			for (int i = 0; i < clusters.size() && cluster == null; i++) {
				Point centre = centres.get(i);
				if (Math.abs(centre.x - point.x) <= CLUSTER_DISTANCE && Math.abs(centre.y - point.y) <= CLUSTER_DISTANCE) {
					cluster = clusters.get(i);
				}
			}
			if (cluster == null) {
				cluster = new a_2(item.getPosition());
				clusters.add(cluster);
				centres.add(point);
			}
			cluster.items.add(item);
		}
		renderer.render(clusters);
	}

	public void a(f_2 listener) {
		clusterClickListener = listener;
	}

	public void a(g_2 listener) {
		clusterInfoWindowClickListener = listener;
	}

	public void a(h_2 listener) {
		itemClickListener = listener;
	}

	public void a(i_2 listener) {
		itemInfoWindowClickListener = listener;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		e();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Object clicked = renderer.objectOf(marker);
		if (clicked instanceof a_2) {
			return clusterClickListener != null && clusterClickListener.a((a_2) clicked);
		}
		if (clicked instanceof b_2) {
			return itemClickListener != null && itemClickListener.a((b_2) clicked);
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Object clicked = renderer.objectOf(marker);
		if (clicked instanceof a_2 && clusterInfoWindowClickListener != null) {
			clusterInfoWindowClickListener.b((a_2) clicked);
		} else if (clicked instanceof b_2 && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.b((b_2) clicked);
		}
	}
}
