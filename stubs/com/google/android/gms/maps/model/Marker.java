/* Stand-in for Google Maps' Marker: Google Play services can't run here. b() position, c() title, d() snippet, e() info window shown. */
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

	public LatLng b() {
		return position;
	}

	public String c() {
		return title;
	}

	public String d() {
		return snippet;
	}

	public boolean e() {
		return infoWindowShown;
	}

	public void setInfoWindowShown(boolean shown) {
		infoWindowShown = shown;
	}
}
