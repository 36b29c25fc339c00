/* Stand-in for the marker-clustering library's cluster: items close together on screen, placed at the first item's position. */
package u;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private final LatLng position;
	public final List<b_2> items = new ArrayList<b_2>();

	public a_2(LatLng position) {
		this.position = position;
	}

	public LatLng a() {
		return position;
	}
}
