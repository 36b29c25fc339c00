/*
 * Plain holder for one category that the parser builds: names, description, visibility, its
 * MapPoint markers, and icon and shadow drawables with their resource ids and sizes, left null or
 * 0 when no resources are given.
 */
package init.guide.london.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MapCategory {

	public String displayName = new String();
	public String resourceName = new String();
	public String rawName = new String();
	public String description = new String();
	public List<MapPoint> markers = new ArrayList<MapPoint>();
	public Drawable icon = null, shadow = null;
	public int iconResId = 0, iconWidth = 0, iconHeight = 0;
	public int shadowResId = 0, shadowWidth = 0, shadowHeight = 0;
	public boolean visible = true;
}
