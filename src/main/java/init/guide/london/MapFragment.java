/*
 * Shows the point-of-interest map and its banner ad. On first view creation a MapLoadTask loads
 * the bundled data off the UI thread. setupMap then builds or reuses the GoogleMap, cluster
 * manager and wrapper held in static MainActivity fields and hands the markers to the cluster
 * manager. Marker and cluster clicks come back through the listener methods here and fill one
 * shared custom info window. Static helpers let the activity rebuild the markers from the visible
 * categories and jump to a marker chosen in search.
 */
package init.guide.london;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import dialogs.MessageDialog;
import init.guide.london.map.CategoryMarkerRenderer;
import init.guide.london.map.MapDataParser;
import init.guide.london.map.MapItem;
import init.guide.london.map.MapWrapperLayout;

import java.io.IOException;
import java.util.ArrayList;

public class MapFragment extends SherlockFragment implements GoogleMap.InfoWindowAdapter, ClusterManager.OnClusterClickListener,
		ClusterManager.OnClusterInfoWindowClickListener, ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener {	
	/**
	 * These views are static and replaced by initInfoWindow, so every marker is drawn in the same
	 * inflated layout.
	 */
	private static TextView titleView, snippetView;
	private static TextView distanceView;
	private static AdView adView = null;
	private static AdRequest adRequest = null;

	private static ViewGroup infoWindow;	
	
	@Override
	public boolean onClusterItemClick(ClusterItem item) {
		// onMarkerInfo returns false, so the map's default click handling, which opens the info
		// window, still runs.
		return onMarkerInfo((MapItem) item);
	}

	@Override
	public void onClusterItemInfoWindowClick(ClusterItem item) {
		onMarkerSelected((MapItem) item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View r = inflater.inflate(R.layout.fragment_map, container, false);
		MainActivity.container = container;
		MainActivity.inflater = inflater;

		// The load task runs only while dataLoaded is false; it loads the data and then calls
		// setupMap.
		if(isDataLoaded() != true) 
			new MapLoadTask(this, this, getString(R.string.loading_map)).execute();

		// updateAds returns false only while adRequest is still null. So one request is built once,
		// and later view creations load it into their own ad view.
		adView = (AdView) r.findViewById(R.id.adView);
		if (updateAds() == false) { 		// if null do this once otherwise just update ad
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		return r;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Returns true after loading the stored request into the current ad view, and false while
	 * either the request or the ad view is null.
	 */
	static boolean updateAds() {
		boolean result = false;
		if (adView != null && adRequest != null) { 
			adView.loadAd(adRequest);
			result = true;
		}
		return result;
	}
	
	public void checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A missing active network counts as offline, while a connection still being set up counts
		// as online.
		boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		if (isConnected == false) {
			MessageDialog.newInstance(R.string.no_network).show(getActivity().getSupportFragmentManager(), "dialog");
		}
	}
	
	final void setupMap() {
		// When a map already exists, the setup below only rebinds the info window, listeners and
		// markers.
		if (MainActivity.googleMap == null) {
			// A null mapFragment means a first build; otherwise the fragment kept from an earlier
			// launch is reused and only the wrapper, map, cluster manager and renderer are set up
			// again.
			if (MainActivity.mapFragment == null) {
				MainActivity.mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
				MainActivity.mapWrapper = (MapWrapperLayout) getActivity().findViewById(R.id.map_relative_layout);
				MainActivity.googleMap = MainActivity.mapFragment.getMap();
				MainActivity.clusterManager = new ClusterManager(getActivity(), MainActivity.googleMap);
				MainActivity.clusterManager.setRenderer(new CategoryMarkerRenderer(MainActivity.appContext, MainActivity.googleMap, MainActivity.clusterManager));
				// The 59 dp value is converted to pixels for the wrapper, for example 118 px at
				// density 2.0.
				MainActivity.mapWrapper.init(MainActivity.googleMap, dpToPx(getActivity(), 59));		
			} 
			else { 		// reuse map instance when reopening app
				MainActivity.mapWrapper = (MapWrapperLayout) getActivity().findViewById(R.id.map_relative_layout);
				MainActivity.googleMap = MainActivity.mapFragment.getMap();
				MainActivity.clusterManager = new ClusterManager(getActivity(), MainActivity.googleMap); 
				MainActivity.clusterManager.setRenderer(new CategoryMarkerRenderer(MainActivity.appContext, MainActivity.googleMap, MainActivity.clusterManager));
				MainActivity.mapWrapper.init(MainActivity.googleMap, dpToPx(getActivity(), 59));	
			}

			initInfoWindow();

			// If no map was obtained, the user sees a message and the activity finishes.
			if (MainActivity.googleMap == null) {
				Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				return;
			}
		}
		
		// Inflating again here means each setup takes its views from the current activity.
		initInfoWindow();
		// Camera changes go to the cluster manager so it can re-cluster at each zoom level.
		MainActivity.googleMap.setOnCameraChangeListener(MainActivity.clusterManager);
		
		for (int i = 0; i < MainActivity.markers.size(); i++) {
			MainActivity.clusterManager.addItem(MainActivity.markers.get(i));
		}
		MainActivity.googleMap.setMyLocationEnabled(true);
		MainActivity.googleMap.setOnMarkerClickListener(MainActivity.clusterManager);
		MainActivity.googleMap.setOnInfoWindowClickListener(MainActivity.clusterManager);
		// This fragment draws the info window. Marker and info window clicks go to the cluster
		// manager, which calls back the four listeners set below.
		MainActivity.googleMap.setInfoWindowAdapter(this);
		MainActivity.clusterManager.setOnClusterClickListener(this);
		MainActivity.clusterManager.setOnClusterInfoWindowClickListener(this);
		MainActivity.clusterManager.setOnClusterItemClickListener(this);
		MainActivity.clusterManager.setOnClusterItemInfoWindowClickListener(this);

		if (MainActivity.markers != null) {		
			addMarkers(MainActivity.markers);
		}
		// When offline this shows the no-network dialog, but the map has already been set up.
		checkNetwork();
	}
	
	// inflate the custom info window
	private void initInfoWindow() {
		infoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
		titleView = (TextView) infoWindow.findViewById(R.id.info_window_title);
		snippetView = (TextView) infoWindow.findViewById(R.id.info_window_snippet);
		distanceView = (TextView) infoWindow.findViewById(R.id.info_window_distance);
	}

	/**
	 * Rounds to the nearest pixel: 59 dp at density 1.5 is 88.5, plus 0.5 gives 89.
	 */
	private int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}	
	
	/**
	 * Does nothing until a cluster manager exists. Rebuilds the markers list in place from each
	 * category whose visible flag is true, tags each copy with its category's display name, then
	 * redraws it.
	 */
	public static void reloadMarkers() {
		if (MainActivity.clusterManager != null) {
			if (MainActivity.markers != null) {
				MainActivity.markers.clear();
				
				for (int i = 0; i < MainActivity.mapData.categories.size(); i++) {
					if (MainActivity.mapData.categories.get(i).visible == true) {
						for (int x = 0; x < MainActivity.mapData.categories.get(i).markers.size(); x++)
						{
							MapItem tempItem = 
									new MapItem(MainActivity.mapData.categories.get(i).markers.get(x).position, MainActivity.mapData.categories.get(i).markers.get(x).title, 
											MainActivity.mapData.categories.get(i).markers.get(x).snippet, MainActivity.mapData.categories.get(i).displayName);
							MainActivity.markers.add(tempItem);
						}
					}
				}
			}
			MainActivity.clusterManager.clearItems();
			addMarkers(MainActivity.markers);
		}
	}
	
	/**
	 * Acts only with a map and a non-empty list. It replaces all cluster items with the given
	 * ones, re-clusters, and centres the camera on the first item at zoom 13.
	 */
	public static void addMarkers(ArrayList<MapItem> markers) {
		if (MainActivity.googleMap != null) {
			if (markers != null && markers.size() > 0) {
				
				// Creates a cluster manager with the application context if none exists at this
				// point.
				if (MainActivity.clusterManager == null) {
					MainActivity.clusterManager = new ClusterManager(MainActivity.appContext, MainActivity.googleMap);
					MainActivity.clusterManager.setRenderer(new CategoryMarkerRenderer(MainActivity.appContext, MainActivity.googleMap, MainActivity.clusterManager));
				}
				
				// Remove any existing markers from the map
				try {
					// Exceptions from clearing are ignored so that adding the new items continues.
					MainActivity.clusterManager.clearItems();
				}
				catch (Exception e) {}
				
				for (int i = 0; i < markers.size(); i++) {
					MainActivity.clusterManager.addItem(markers.get(i)); 
				}
				
				MainActivity.clusterManager.cluster();
				MainActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 13.0f));
			}
		}
	}
	
	// Load suggestions to populate search results and map items.
	public void loadMapData(Context context) {		
		// Runs on MapLoadTask's background thread and is skipped once the data is loaded. The flag
		// and categoryCount are set only if parsing and the suggestion upload both complete. An
		// IOException leaves the flag false, so a later view creation tries again.
		if (!MainActivity.dataLoaded) {
			try {
				// Load map data from assets
				MainActivity.markers = MapDataParser.parse(MainActivity.mapData, getActivity().getAssets().open("map.sqlite"), getResources(), getActivity().getPackageName());
				MainActivity.dataLoader.uploadSuggestions(context.getContentResolver(), MainActivity.mapData, context.getPackageName(), 
						getString(R.string.suggest_authority_body), getString(R.string.suggest_authority_path));
				MainActivity.dataLoaded = true;
				MainActivity.categoryCount = MainActivity.mapData.categories.size();
			} catch (IOException e) {
				// Ignore
			}
		}
	}
	
	public boolean isDataLoaded() {
		return MainActivity.dataLoaded;
	}
	
	/**
	 * For "3:12" the colon is at index 1, so catId is 3 and poiId is 12, which index into the
	 * categories of mapData and their markers. Text without a colon is ignored, and the camera
	 * moves only once markers, map and cluster manager exist.
	 */
	public static void focusMarker(String intent_id) {
		// intent_id is catid:poiid 
		int divider = intent_id.indexOf(":");
		if (-1 != divider) {
			int catId = Integer.parseInt(intent_id.substring(0, divider));
			int poiId = Integer.parseInt(intent_id.substring(divider + 1));
	
			if (MainActivity.markers != null && MainActivity.markers.size() > 0 && MainActivity.googleMap != null && MainActivity.clusterManager != null) {
				MapItem tempItem = 
						new MapItem(MainActivity.mapData.categories.get(catId).markers.get(poiId).position, MainActivity.mapData.categories.get(catId).markers.get(poiId).title, 
								MainActivity.mapData.categories.get(catId).markers.get(poiId).snippet, MainActivity.mapData.categories.get(catId).displayName);
				// If no item in markers matches, final_id stays 0 and the camera goes to the first
				// item.
				int final_id = 0;
				for(int i = 0; i < MainActivity.markers.size(); i++ ) {
					if (MainActivity.markers.get(i).getPosition() == tempItem.getPosition()) {
						final_id = i;
						break;
					}
				}
				// Zoom 16 is closer than the 13 used by addMarkers.
				MainActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainActivity.markers.get(final_id).getPosition(), 16.0f));
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The one inflated window is reused for every marker, and its distance field keeps
		// whatever onMarkerInfo set last.
		titleView.setText(marker.getTitle());
		snippetView.setText(marker.getSnippet());
		MainActivity.mapWrapper.setMarkerWithInfoWindow(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Not consulted while getInfoWindow returns a view.
		return null;
	}

	public void onMarkerSelected(MapItem selection) {	// marker selected
		
	}

	public boolean onMarkerInfo(MapItem information) {
		// Puts the category name in the distance field before the default handling draws the info
		// window.
		distanceView.setText(information.getCategoryName());
		return false;
	}
	
	@Override
	public void onClusterInfoWindowClick(Cluster cluster) {}

	@Override  // move the camera to the clicked cluster
	public boolean onClusterClick(Cluster cluster) { 
		if (MainActivity.googleMap != null) {
			MainActivity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(cluster.getPosition()));
			return true;
		}
		return false;
	}
}
