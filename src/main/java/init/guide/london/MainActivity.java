/*
 * Hosts the app's main screen: a navigation drawer over a content frame that holds the map
 * fragment, plus an action-bar search view, an analytics session and an interstitial ad. onCreate
 * builds the drawer rows, and selectItem turns a row position into a dialog, the metro screen or
 * the map fragment. Many fields are static, so MapFragment reads and fills the shared map, cluster
 * manager, markers and data-loaded flag. A quick double back press clears them and finishes. Picks
 * from the search suggestions arrive through onNewIntent and move the map to the chosen marker.
 */
package init.guide.london;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.appfireworks.android.track.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.maps.android.clustering.ClusterManager;

import dialogs.MapDataDialog;
import dialogs.MessageDialog;
import drawer.DrawerItem;
import init.guide.london.adapter.SuggestionAdapter;
import init.guide.london.map.MapData;
import init.guide.london.map.MapItem;
import init.guide.london.map.MapWrapperLayout;
import init.guide.london.map.SuggestionIndexer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends SherlockFragmentActivity {

	SearchView searchView;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private String[] sectionTitles;
	private TypedArray sectionIcons;
	private ArrayList<DrawerItem> drawerItems;
	private SuggestionAdapter drawerAdapter;
	/**
	 * Title shown while the drawer is closed; setTitle keeps it current and DrawerToggle reads it.
	 */
	CharSequence title;
	/**
	 * Title shown while the drawer is open; it is fixed to the activity title in onCreate.
	 */
	CharSequence drawerTitle;
	static Context appContext;
	/**
	 * Visible map items; MapFragment.loadMapData fills it and MapFragment.reloadMarkers rebuilds
	 * it, and it stays null until data is loaded.
	 */
	static ArrayList<MapItem> markers = null;
	static public int categoryCount = 0;
	public static MapData mapData = new MapData();
	/**
	 * Set true by MapFragment.loadMapData after a full load and cleared on exit, so a new launch
	 * parses the data again.
	 */
	public static boolean dataLoaded = false;

	/**
	 * Event time of the last back press that showed the exit toast; it is 0 until the first such
	 * press.
	 */
	private long lastBackPress;
	private InterstitialAd interstitial;

	private boolean adsEnabled = false;
	/**
	 * Set once the interstitial has been shown, so later back presses do not try to show it again.
	 */
	private boolean adShown = false;
	private boolean hasMapAsset = false;

	static LayoutInflater inflater;
	static ViewGroup container;
	
	static SuggestionIndexer dataLoader = new SuggestionIndexer();
	static MapWrapperLayout mapWrapper;
	static SupportMapFragment mapFragment;

	static GoogleMap googleMap;

	static ClusterManager clusterManager;
	private ActionBarDrawerToggle drawerToggle;
	

	@TargetApi(14)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		appContext = getApplicationContext();

		Tracker.openSession(this, getResources().getString(R.string.tracker_api_key));

		title = drawerTitle = getTitle();
		sectionTitles = getResources().getStringArray(R.array.section_titles);
		sectionIcons = getResources().obtainTypedArray(
				R.array.section_icons);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		drawerItems = new ArrayList<DrawerItem>();
		
		try{
			// True only if the root of the assets lists the file named by metro_data_file; an
			// IOException leaves it false.
			hasMapAsset = Arrays.asList(getApplicationContext().getAssets().list("")).contains(getResources().getString(R.string.metro_data_file));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Without that asset the drawer gets two rows, so no row at position 2 exists to open the
		// metro screen.
		if (hasMapAsset == false) {
			drawerItems.add(new DrawerItem(
					sectionTitles[0],
					sectionIcons
							.getResourceId(0, -1)));
			drawerItems.add(new DrawerItem(
					sectionTitles[1],
					sectionIcons
							.getResourceId(1, -1), false,
					"27"));
		} else {
			drawerItems.add(new DrawerItem(
					sectionTitles[0],
					sectionIcons
							.getResourceId(0, -1)));
			drawerItems.add(new DrawerItem(
					sectionTitles[1],
					sectionIcons
							.getResourceId(1, -1), false,
					"27"));
			drawerItems.add(new DrawerItem(
					sectionTitles[2],
					sectionIcons
							.getResourceId(2, -1)));
		}

		// The icon ids have already been copied into the drawer items, so the typed array can be
		// released here.
		sectionIcons.recycle();
		drawerList.setOnItemClickListener(new ItemClickListener(this));
		drawerAdapter = new SuggestionAdapter(
				getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerToggle = new DrawerToggle(
				this, this, drawerLayout, R.drawable.ic_drawer,
				R.string.drawer_toggle, R.string.drawer_toggle);
		drawerLayout.setDrawerListener(drawerToggle);
		// Only a fresh start inserts the map; after recreation the fragment manager restores the
		// fragment that was already there.
		if (savedInstanceState == null)
			selectItem(6);

		// add interstitial adverts

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interstitial_unit_id));
		
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
	}

	/**
	 * Shows the ad only once it has finished loading; otherwise nothing happens and adShown stays
	 * false, so a later back press tries again.
	 */
	public void showInterstitial() {
		//view interstitial ad if it's loaded
		if (interstitial.isLoaded()) {
			interstitial.show();
			adShown = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The search view is kept so handleIntent can collapse it after a suggestion is chosen.
		searchView = (SearchView) menu.findItem(R.id.menu_search)
				.getActionView();
		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toggle the drawer when the home icon is pressed
		if (item.getItemId() == android.R.id.home) {
			// The home icon toggles the drawer, and the event still passes to the base class
			// afterwards.
			if (drawerLayout.isDrawerOpen(drawerList))
				drawerLayout.closeDrawer(drawerList);
			else
				drawerLayout.openDrawer(drawerList);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Positions 1 and 2 match drawer rows, while 6 is not a drawer row and is used only from
	 * onCreate to insert the map. Position 0 and values not listed change nothing.
	 */
	final void selectItem(int position) {
		MapFragment fragment = null;
		switch (position) {
		case 1:
			openDialog(R.string.categories_title);
			Tracker.sendEvent(this, getResources().getString(R.string.event_categories));
			drawerLayout.closeDrawer(drawerList);
			break;
		case 2:
			Tracker.sendEvent(this, getResources().getString(R.string.event_metro));
			drawerLayout.closeDrawer(drawerList);
			startActivity(new Intent(this, Metro.class));
			break;
		case 3:
			openDialog(R.string.info_text);
			drawerLayout.closeDrawer(drawerList);
			break;

		case 6:
			// Case 6 falls through to default only to break; the fragment created here is inserted
			// below.
			fragment = new MapFragment();
		default:
			break;
		}

		if (fragment != null) {
			// Insert the fragment by replacing any existing fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			// Highlight the selected item, update the title, and close the
			// drawer
			drawerList.setItemChecked(0, true);
			drawerList.setSelection(0);
			setTitle(sectionTitles[0]);
			drawerLayout.closeDrawer(drawerList);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Storing the title lets DrawerToggle put it back when the drawer closes.
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the saved state is restored makes the drawer icon match whether the drawer
		// is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Only no_network and categories_title show a dialog, both under the tag "dialog"; any other
	 * id does nothing.
	 */
	void openDialog(int message) {

		switch (message) {
	
		case R.string.no_network:
			MessageDialog.newInstance(message).show(getSupportFragmentManager(), "dialog");
			break;
	
		case R.string.categories_title:
			MapDataDialog.newInstance(message, mapData).show(getSupportFragmentManager(), "dialog");
			break;
	
		default:
			break;
		}
	}

	public void onReady() {
		
	}
	
	public void reloadMarkers() {
		MapFragment.reloadMarkers();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * ACTION_SEARCH is accepted but does nothing; only ACTION_VIEW moves the map.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if(action != null) {
			if (Intent.ACTION_SEARCH.equals(action)) {
	        } else if (Intent.ACTION_VIEW.equals(action))  {
	        	// The data string is expected in the form "category:poi", as parsed by
	        	// MapFragment.focusMarker.
	        	MapFragment.focusMarker(intent.getDataString());
	        	Tracker.sendEvent(this, getResources().getString(R.string.event_search));

	        	if (searchView != null) {
	        		// The search view is collapsed and the banner ad reloaded only once the
	        		// options menu has created the search view.
	        		searchView.setIconified(true);
	        		MapFragment.updateAds();
	        	}
	        }
		}
	}		
	
	@Override
	//interstitial logic to handle double press on back button to exit the app.
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			switch (event.getAction()) {

			case KeyEvent.ACTION_DOWN:

				if (!adShown) {
					showInterstitial();
				}
				// Exit needs two back presses within 2000 ms. If the last press was at 8000 ms, a
				// press at 9200 ms gives 1200 and finishes the activity. A press at 10500 ms
				// instead gives 2500, shows the toast again and restarts the window.
				if ((event.getDownTime() - lastBackPress) < 2000) {
					dataLoaded = false;
					// The shared map objects are released, and the analytics session closed, only
					// when the map, cluster manager and wrapper all exist. With mapFragment null,
					// the next MapFragment.setupMap builds a new map.
					if (googleMap != null && clusterManager != null && mapWrapper != null) {
						googleMap = null;
						clusterManager = null;
						mapFragment = null;
						mapWrapper = null;
						Tracker.closeSession(getApplicationContext(), true);
					}
					finish();
					return true;
				}
				Toast.makeText(getApplicationContext(), "Press again to exit.",
					Toast.LENGTH_SHORT).show();
				lastBackPress = event.getEventTime();
				return true;
			}
		}
		// Keys other than back are not consumed.
		return false;
	}
}
