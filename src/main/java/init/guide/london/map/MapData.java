package init.guide.london.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything MapDataParser reads from a map file: the ordered categories and the marker bounds
 * in microdegrees.
 */
public class MapData {

	public List<MapCategory> categories = new ArrayList<MapCategory>();
	public List<MapItem> items = new ArrayList<MapItem>();
	public int minLat = 0, maxLat = 0, minLng = 0, maxLng = 0;
	public int latSpan = 0, lngSpan = 0;
	public int centerLat = 0, centerLng = 0;
}
