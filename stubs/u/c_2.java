/* Stand-in for the marker-clustering library's cluster manager under its other name: it is clustering.ClusterManager. */
package u;

import android.content.Context;

import clustering.ClusterManager;

import com.google.android.gms.maps.GoogleMap;

public class c_2 extends ClusterManager {
	public c_2(Context context, GoogleMap map) {
		super(context, map);
	}
}
