package init.guide.london.metro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * RouteState.java
 * 
 * RouteState contains the working state of the UI while routing.
 *
 * Methods here are for updating and manipulating the data, including loading
 * and saving preferences.
 */
public class RouteState {

	// Route bar visible
	private boolean routeBarVisible = true;
	
	// Routing data
	private List routePoints = new ArrayList();
	
	// Selected source and destination stations
	private StationSelection start = new StationSelection();
	private StationSelection stop = new StationSelection();
	
	public void setRouteBarVisible( boolean visible ) { routeBarVisible = visible; };
	public boolean isRouteBarVisible() { return( routeBarVisible ); };
	
	/**
	 * Entries are copied into this state's own list, so later changes to the caller's list do not
	 * affect it.
	 */
	public void setRoutePoints( List routePoints ) {
		clearRoutePoints();
		this.routePoints.addAll( routePoints );
	}
	public void clearRoutePoints() { this.routePoints.clear(); };
	/**
	 * Returns the live list, not a copy.
	 */
	public List getRoutePoints() { return( routePoints ); };
	public StationSelection getStart() { return( start ); };
	public StationSelection getStop() { return( stop ); };

	/**
	 * bulkInsertRoutes
	 * 
	 * Inserts one suggestion row per station. _search is a concatenation of the
	 * station name, its subtitle and the names of the lines it is on.
	 * 
	 * @param resolver - ContentResolver to insert with.
	 * @param routeData - The loaded route data with valid stations values.
	 * @param graph - To know if a station is on a line or not.
	 * @param hostPackage - So that we can pass the right authority up top.
	 */
	public void bulkInsertRoutes( ContentResolver resolver, RouteData routeData, MetroGraph graph, String hostPackage ) {
		Vector values = new Vector();
		
		// Each station gets one row, and its index i becomes suggest_intent_data.
		for( int i = 0; i < routeData.stations.size(); ++i ) {
			Station s = (Station)routeData.stations.get(i);
			ContentValues cv = new ContentValues();
        	String search = "";
			// For name N, subtitle S and lines A and B, _search becomes "N S A B" and
			// suggest_text_2 becomes "A, B".
			search += s.name + " " + s.subtitle;
			String title = s.name;
			String subtitle = "";
			for( int j = 0; j < routeData.lines.size(); ++j ) {
				if( graph.isStationOnLine( i, j ) ) {
					search += " " + ((LineInfo)routeData.lines.get(j)).name;
					// Commas go only between line names.
					if( subtitle.length() > 0 )
						subtitle += ", ";
					subtitle += ((LineInfo)routeData.lines.get(j)).name;
				}
			}
			subtitle = subtitle.trim();
			cv.put( "_search", search );
			cv.put( "suggest_text_1", title );
			cv.put( "suggest_text_2", subtitle );
			cv.put( "suggest_icon_1", R.drawable.icon_list_station );
			cv.put( "suggest_intent_data", String.valueOf( i ) );
			values.add( cv );
		}
		// toArray fills this array if it fits and otherwise makes one of the right size. With no
		// stations, the result is this one-slot array holding null.
		ContentValues[] arrayValues = new ContentValues[1];
		resolver.bulkInsert( Uri.parse( "content://" + hostPackage + ".metro.Routing/routes" ), (ContentValues[])values.toArray( arrayValues ) );
	}

	/**
	 * save
	 * 
	 * A routePoint is just a stationIdx, lineIdx, and nextType, so we can just
	 * write those out like numbers.
	 */
	public void save( SharedPreferences prefs ) {
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean( "route_bar_visible", routeBarVisible );
		
		editor.putInt( "location_start", start.index );
		editor.putInt( "location_stop", stop.index );
		
		if( null == this.routePoints )
			editor.putInt( "route_points", 0 );
		else {
			// Only route_points tells load how many entries to read. Leftover entries from a
			// longer earlier route are never read.
			editor.putInt( "route_points", routePoints.size() );
			for( int i = 0; i < routePoints.size(); ++i ) {
				editor.putInt( "route_" + i + "_lineIdx", ((RoutePoint)routePoints.get(i)).lineIdx );
				editor.putInt( "route_" + i + "_stationIdx", ((RoutePoint)routePoints.get(i)).stationIdx );
				editor.putInt( "route_" + i + "_nextType", ((RoutePoint)routePoints.get(i)).nextType );
			}
		}
		
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * load
	 * 
	 * Loads the array of routePoints back. If any value is missing, the route
	 * is cleared.
	 */
	public void load( SharedPreferences prefs ) {
		
		routeBarVisible = prefs.getBoolean( "route_bar_visible", true );
		
		this.start.index = prefs.getInt( "location_start", -1 );
		this.stop.index = prefs.getInt( "location_stop", -1 );
		
		// -1 marks a missing value. One missing or -1 field clears the whole route, but the bar,
		// start and stop values already read are kept.
		int num = prefs.getInt( "route_points", 0 );
		this.routePoints.clear();
		if( num > 0 )
			for( int i = 0; i < num; ++i ) {
				RoutePoint p = new RoutePoint();
				p.lineIdx = prefs.getInt( "route_" + i + "_lineIdx", -1 );
				p.stationIdx = prefs.getInt( "route_" + i + "_stationIdx", -1 );
				p.nextType = prefs.getInt( "route_" + i + "_nextType", -1 );
				if( ( -1 == p.lineIdx ) || ( -1 == p.stationIdx ) || ( -1 == p.nextType ) ) {
					routePoints.clear();
					return;
				}
				this.routePoints.add( p );
			}
		
	}
	
}
