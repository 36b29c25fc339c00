package init.guide.london.metro;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * App
 * 
 * The application keeps the metro data for the metro screen. Nothing is
 * loaded at start; initialize loads it for the first activity that asks.
 */
public class App extends Application {

	RouteData routeData = null;
	MetroGraph graph = null;
	RouteState routeState = null;

	/**
	 * initialize
	 * 
	 * Runs on RouteLoadTask's background thread. The map, graph and station
	 * suggestions are loaded once; the route state is read again from the
	 * preferences for every activity. When loading fails the owner shows its
	 * dialog 2.
	 */
	public void initialize( MainActivity owner ) {
		RouteState state = new RouteState();
		if( null == graph ) {
			RouteData data = new RouteData();
			boolean loaded = false;
			try {
				InputStream image = getAssets().open( getString( R.string.metro_map_file ) );
				loaded = RouteMapLoader.load( data, getAssets().open( getString( R.string.metro_data_file ) ), image );
				image.close();
			} catch( IOException ex ) {
			}
			if( !loaded ) {
				owner.runOnUiThread( new ActivityRunnable( owner ) );
				return;
			}
			MetroGraph metroGraph = new MetroGraph( data );
			state.bulkInsertRoutes( getContentResolver(), data, metroGraph, getPackageName() );
			routeData = data;
			graph = metroGraph;
		}
		state.load( PreferenceManager.getDefaultSharedPreferences( this ) );
		routeState = state;
	}

}
