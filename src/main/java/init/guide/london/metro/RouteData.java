package init.guide.london.metro;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * RouteData.java
 * 
 * RouteData holds the map, its stations, lines and connections.
 */
public class RouteData {

	// Map data
	public Bitmap map = null;
	/**
	 * These stay 0 until set; nothing here derives them from map.
	 */
	public int width = 0, height = 0;

	// Station models, referenced by index
	public List stations = new ArrayList();

	// Line names and colors, referenced by index
	public List lines = new ArrayList();
	
	public List connections = new ArrayList();
	
}
