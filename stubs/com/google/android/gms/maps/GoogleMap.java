/*
 * Stand-in for Google Maps' GoogleMap: Google Play services can't run here. It keeps its markers,
 * camera target and zoom, and draws nothing. A tap on its view within TAP_RADIUS px of a marker's
 * projected point goes to the marker-click listener; unless that returns true, the adapter's
 * window is shown (centred above the point). A tap in a shown window goes to the info-window-click
 * listener; a tap elsewhere hides the window.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int TAP_RADIUS = 20;

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2.0f;
	private boolean myLocation = false;
	private InfoWindowAdapter infoWindowAdapter = null;
	private OnCameraChangeListener cameraListener = null;
	private OnInfoWindowClickListener infoWindowClickListener = null;
	private OnMarkerClickListener markerClickListener = null;
	private Marker infoMarker = null;
	private View infoView = null;

	GoogleMap(View view) {
		this.view = view;
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tap((int) event.getX(), (int) event.getY());
				}
				return true;
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoMarker) {
			hideInfoWindow();
		}
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public LatLng getCameraTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	public final void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (cameraListener != null) {
			cameraListener.onCameraChange(new CameraPosition(target, zoom));
		}
	}

	// Animating ends where moving does.
	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	private void tap(int x, int y) {
		Projection projection = getProjection();
		// The last marker added is drawn on top, so it is tried first.
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(point.x - x) <= TAP_RADIUS && Math.abs(point.y - y) <= TAP_RADIUS) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
				return;
			}
		}
		if (infoMarker != null) {
			Point point = projection.toScreenLocation(infoMarker.getPosition());
			if (infoView != null && Math.abs(x - point.x) <= infoView.getWidth() / 2
					&& y <= point.y && y >= point.y - infoView.getHeight()) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(infoMarker);
				}
				return;
			}
			hideInfoWindow();
		}
	}

	private void showInfoWindow(Marker marker) {
		hideInfoWindow();
		if (infoWindowAdapter != null) {
			infoView = infoWindowAdapter.getInfoWindow(marker);
			if (infoView == null) {
				infoView = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (infoView != null) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			infoView.measure(unspecified, unspecified);
			infoView.layout(0, 0, infoView.getMeasuredWidth(), infoView.getMeasuredHeight());
		}
		infoMarker = marker;
		marker.setInfoWindowShown(true);
	}

	private void hideInfoWindow() {
		if (infoMarker != null) {
			infoMarker.setInfoWindowShown(false);
		}
		infoMarker = null;
		infoView = null;
	}

	// getInfoWindow gives the whole window, getInfoContents its contents.
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	// True when the click was handled (no info window).
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
