package init.guide.london.metro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * MainActivity
 * 
 * The metro screen: the map, a route bar to pick the start and stop
 * stations, and the list of the found route. The data is loaded by a
 * RouteLoadTask, which calls setupViews when it is done.
 */
public class MainActivity extends Activity implements SelectionListener {

	static final float ZOOM_STEP = 0.5f;
	static final float ZOOM_MIN = 1.0f;
	static final float ZOOM_MAX = 3.0f;

	ProgressDialog progressDialog = null;
	/**
	 * Set once the data is loaded and the views are set up.
	 */
	boolean ready = false;

	private App app = null;
	private TitleCancelDialog pickDialog = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.metro_main );
		app = (App)getApplication();
		// loadRoutes takes a Void array, so one is passed as the whole argument array.
		new RouteLoadTask( this, this, getString( R.string.metro_loading ) ).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( ready )
			app.routeState.save( PreferenceManager.getDefaultSharedPreferences( this ) );
	}

	/**
	 * setupViews
	 * 
	 * Shows the loaded map, binds the controls and brings back the route bar
	 * state and the saved route. Nothing is set up when loading failed.
	 */
	public void setupViews() {
		if( null == app.graph )
			return;
		((ImageView)findViewById( R.id.metro_map )).setImageBitmap( app.routeData.map );
		findViewById( R.id.route_from ).setOnClickListener( new StartPickClickListener( this ) );
		findViewById( R.id.route_to ).setOnClickListener( new StopPickClickListener( this ) );
		findViewById( R.id.route_find ).setOnClickListener( new FindRouteClickListener( this ) );
		findViewById( R.id.route_clear ).setOnClickListener( new ClearRouteClickListener( this ) );
		findViewById( R.id.route_details ).setOnClickListener( new RouteDetailsClickListener( this ) );
		findViewById( R.id.route_bar_toggle ).setOnClickListener( new RouteBarClickListener( this ) );
		findViewById( R.id.route_search ).setOnClickListener( new SearchClickListener( this ) );
		findViewById( R.id.zoom_in ).setOnClickListener( new ZoomInClickListener( this ) );
		findViewById( R.id.zoom_out ).setOnClickListener( new ZoomOutClickListener( this ) );
		showRouteBar();
		showStations();
		showRouteDetails( null );
		ready = true;
	}

	/**
	 * Station marks are not drawn on this map, so there is nothing to refresh.
	 */
	public void refreshStations() {
	}

	public void startFromPicking() {
		startPicking( R.string.metro_title_from, app.routeState.getStart() );
	}

	public void startToPicking() {
		startPicking( R.string.metro_title_to, app.routeState.getStop() );
	}

	/**
	 * Opens the station search for the start, or for the stop once a start
	 * is chosen.
	 */
	@Override
	public boolean onSearchRequested() {
		if( app.routeState.getStart().isSet() )
			startToPicking();
		else
			startFromPicking();
		return( true );
	}

	public void onSelected( int stationIdx ) {
		pickDialog.dismiss();
		showStations();
	}

	public void findRoute( View v ) {
		StationSelection start = app.routeState.getStart();
		StationSelection stop = app.routeState.getStop();
		if( !start.isSet() || !stop.isSet() ) {
			Toast.makeText( this, R.string.metro_pick_stations, Toast.LENGTH_SHORT ).show();
			return;
		}
		List route = app.graph.findRoute( start.index, stop.index );
		if( null == route ) {
			Toast.makeText( this, R.string.metro_no_route, Toast.LENGTH_SHORT ).show();
			return;
		}
		app.routeState.setRoutePoints( route );
		showRouteDetails( v );
	}

	public void clearRoute( View v ) {
		app.routeState.clearRoutePoints();
		app.routeState.getStart().clear();
		app.routeState.getStop().clear();
		findViewById( R.id.route_panel ).setVisibility( View.GONE );
		showStations();
	}

	/**
	 * Shows the route list of the kept route, if there is one.
	 */
	public void showRouteDetails( View v ) {
		if( app.routeState.getRoutePoints().isEmpty() )
			return;
		((ListView)findViewById( R.id.route_list )).setAdapter(
				new RouteListAdapter( this, app.routeData, app.routeState.getRoutePoints(), app.graph ) );
		findViewById( R.id.route_panel ).setVisibility( View.VISIBLE );
	}

	/**
	 * The route list is closed too; showRouteDetails opens it again.
	 */
	public void toggleRouteBar( View v ) {
		app.routeState.setRouteBarVisible( !app.routeState.isRouteBarVisible() );
		findViewById( R.id.route_panel ).setVisibility( View.GONE );
		showRouteBar();
	}

	public void zoomIn( View v ) {
		zoom( ZOOM_STEP );
	}

	public void zoomOut( View v ) {
		zoom( -ZOOM_STEP );
	}

	/**
	 * Shows dialog id unless the activity is finishing.
	 */
	public void showDialogSafely( int id ) {
		if( !isFinishing() )
			showDialog( id );
	}

	/**
	 * Dialog 2 tells that the metro data could not be loaded; cancelling it
	 * finishes the activity.
	 */
	@Override
	protected Dialog onCreateDialog( int id ) {
		if( 2 != id )
			return( super.onCreateDialog( id ) );
		Dialog dialog = new AlertDialog.Builder( this ).setMessage( R.string.metro_load_failed ).create();
		dialog.setOnCancelListener( new CancelFinishListener( this ) );
		return( dialog );
	}

	private void startPicking( int titleId, StationSelection selection ) {
		pickDialog = new TitleCancelDialog( this, getString( titleId ) );
		pickDialog.show();
		SuggestionAdapter adapter = new SuggestionAdapter( this, this, selection );
		AutoCompleteTextView field = (AutoCompleteTextView)pickDialog.findViewById( R.id.station_search );
		field.setAdapter( adapter );
		field.setOnItemClickListener( adapter );
	}

	private void showStations() {
		showStation( R.id.route_from, app.routeState.getStart(), R.string.metro_from );
		showStation( R.id.route_to, app.routeState.getStop(), R.string.metro_to );
	}

	private void showStation( int viewId, StationSelection selection, int emptyText ) {
		TextView view = (TextView)findViewById( viewId );
		if( selection.isSet() )
			view.setText( ((Station)app.routeData.stations.get( selection.index )).name );
		else
			view.setText( emptyText );
	}

	private void showRouteBar() {
		findViewById( R.id.route_bar ).setVisibility( app.routeState.isRouteBarVisible() ? View.VISIBLE : View.GONE );
	}

	private void zoom( float step ) {
		View map = findViewById( R.id.metro_map );
		float scale = Math.max( ZOOM_MIN, Math.min( ZOOM_MAX, map.getScaleX() + step ) );
		map.setScaleX( scale );
		map.setScaleY( scale );
	}

}
