/* Stand-in for Google Maps' Projection: Google Play services can't run here. Web Mercator, 256 px world at zoom 0, camera target at the view's centre. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final LatLng target;
	private final double scale;
	private final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.scale = 256 * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng position) {
		double x = (position.longitude - target.longitude) / 360 * scale;
		double y = (mercatorY(position.latitude) - mercatorY(target.latitude)) * scale;
		return new Point(width / 2 + (int) Math.round(x), height / 2 + (int) Math.round(y));
	}

	// World y in [0, 1] for a latitude, growing southwards.
	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
