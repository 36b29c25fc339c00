package init.guide.london.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * One place of a category as MapDataParser reads it. latE6 and lngE6 are microdegrees.
 */
public class MapPoint {

	public int latE6 = 0, lngE6 = 0;
	public LatLng position = null;
	public byte flags = 0;
	public String title = new String();
	public String address = new String();
	public String snippet = new String();
	public String phone = new String();
	public String website = new String();
}
