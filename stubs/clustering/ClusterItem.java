/* Stand-in for the marker-clustering library's item (u.b_2 is the same type): its map library needs the real GoogleMap. */
package clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
