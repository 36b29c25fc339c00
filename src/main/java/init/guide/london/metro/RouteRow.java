package init.guide.london.metro;

import android.graphics.drawable.Drawable;

/**
 * RouteRow
 * 
 * A row of the route list - what we show as part of getView for
 * RouteListAdapter.
 */
class RouteRow {

	/**
	 * buildRows sets both fields. getView shows them unchanged.
	 */
	Drawable icon;
	String label;
	
}
