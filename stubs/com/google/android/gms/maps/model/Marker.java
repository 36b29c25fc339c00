/* Stand-in for Google Maps' Marker: Google Play services can't run here. Its position, title, snippet and whether its info window is shown. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final String snippet;
	private boolean infoWindowShown = false;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void setInfoWindowShown(boolean shown) {
		infoWindowShown = shown;
	}
}
