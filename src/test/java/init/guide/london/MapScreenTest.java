/*
 * Drives MainActivity's map screen under Robolectric. reset() clears MainActivity's static map
 * state and sends AsyncTask work into the background list. start() then builds the activity, runs
 * the queued work on the test thread and idles the main looper so posted results arrive. The
 * helpers read markers from the static googleMap, tap them through mapWrapper at their projected
 * points, query the suggestion provider and step the drawer animation. Any helper that reads
 * MainActivity.googleMap needs start() to have run first.
 */
package init.guide.london;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import drawer.DrawerItem;
import init.guide.london.adapter.SuggestionAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	/**
	 * AsyncTask runnables queued by the overridden executor; start() runs them in the order they
	 * were queued.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() {
		// Replaced before any activity is built, so startup reads the local value from
		// ApiUrls.urls[0].
		app.util.ApiUrls.urls[0] = "http://127.0.0.1:9/";
		// These static fields outlive one test method, so each test clears them before starting.
		MainActivity.dataLoaded = false;
		MainActivity.googleMap = null;
		MainActivity.mapFragment = null;
		MainActivity.clusterManager = null;
		// Work is queued rather than run, so a test decides when loading happens and can see the
		// progress dialog first.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		for (Runnable r : background) {
			r.run();
		}
		// Idling after the queued work lets the results it posted to the main looper be delivered.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (Marker m : MainActivity.googleMap.getMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private static Marker marker(String title) {
		for (Marker m : MainActivity.googleMap.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		// A missing title fails the test with that title as the message.
		throw new AssertionError(title);
	}

	private static void tap(Marker marker) {
		Point p = MainActivity.googleMap.getProjection().toScreenLocation(marker.getPosition());
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// DOWN then UP are sent at the marker's projected point; the map acts on the UP,
			// within TAP_RADIUS of 20 px, so tapping the exact point hits the topmost marker
			// there.
			MainActivity.mapWrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		}
	}

	private static Cursor suggest(String text) {
		// The text is the only selection argument; an empty string matches every place.
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://init.guide.london.adapter.SuggestionProvider/search_suggest_query"),
				null, " ?", new String[] {text}, null);
	}

	private void settle(DrawerLayout drawer) {
		// 60 frames of 16 ms, about 960 ms, with computeScroll advancing the drawer's slide on
		// each frame.
		for (int i = 0; i < 60; i++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void startShowsDrawerAndLoadsMarkers() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Read before the queued work runs, so the latest dialog is the loading one.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		for (Runnable r : background) {
			r.run();
		}
		idle();
		assertFalse(progress.isShowing());

		assertEquals("Map", activity.getSupportActionBar().getTitle());
		ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 1 is Categories, whose item has no subtitle, so the subtitle view is hidden.
		View categories = rows.getAdapter().getView(1, null, rows);
		assertEquals("Categories", ((TextView) categories.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, categories.findViewById(R.id.subtitle).getVisibility());
		// A recycled row shows the subtitle of an item that has one.
		View counted = new SuggestionAdapter(activity, new ArrayList(Arrays.asList(new DrawerItem("Categories", 0, true, "27")))).getView(0, categories, rows);
		assertEquals(View.VISIBLE, counted.findViewById(R.id.subtitle).getVisibility());
		// Fourteen places load, but the map holds 13 markers, and one of them is the cluster
		// titled with its member count, 2.
		assertEquals(14, MainActivity.markers.size());
		// The two Tower sights lie within one cluster at zoom 13; the other twelve are lone markers.
		assertEquals(13, MainActivity.googleMap.getMarkers().size());
		assertTrue(markerTitles().contains("2"));
		// The first camera is 51.5007, -0.1246 at zoom 13.
		assertEquals(new LatLng(51.5007, -0.1246), MainActivity.googleMap.getCameraTarget());
		assertEquals(13.0f, MainActivity.googleMap.getZoom(), 0);
		// The empty query returns the same 14 places that MainActivity.markers holds.
		assertEquals(14, suggest("").getCount());
	}

	@Test
	public void recreatedViewHoldsTheAd() throws Exception {
		start();
		controller.recreate();
		// adView is private and static, so it is read by reflection; after recreate it must be the
		// new activity's view, not the destroyed one's.
		java.lang.reflect.Field field = MapFragment.class.getDeclaredField("adView");
		field.setAccessible(true);
		assertSame(controller.get().findViewById(R.id.adView), field.get(null));
	}

	@Test
	public void noMapShowsMessageOnceAndFinishes() {
		// A preset SupportMapFragment gives no map, so startup must show exactly one toast and
		// finish.
		MainActivity.mapFragment = new SupportMapFragment();
		start();
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoriesDialogHidesAndShowsMarkers() {
		start();
		ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
		// Drawer row 1 opens the categories dialog, found by its tag "dialog".
		shadowOf(rows).performItemClick(1);
		idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		ListView list = dialog.getListView();
		assertEquals("Landmarks", list.getAdapter().getItem(0));
		assertEquals("Museums and Galleries", list.getAdapter().getItem(1));
		assertTrue(markerTitles().contains("Big Ben"));
		shadowOf(list).performItemClick(0);
		assertFalse(markerTitles().contains("Big Ben"));
		// Hiding Landmarks leaves 9 of the 13 markers; clicking the same item again brings them
		// back, so each click toggles.
		assertEquals(9, MainActivity.googleMap.getMarkers().size());
		shadowOf(list).performItemClick(0);
		assertTrue(markerTitles().contains("Big Ben"));
	}

	@Test
	public void searchFindsPlacesAndFocusesChoice() {
		start();
		Cursor byTitle = suggest("Tate");
		assertEquals(1, byTitle.getCount());
		assertEquals(1, suggest("Cromwell").getCount());
		assertEquals(1, suggest("7323 8299").getCount());
		assertEquals(4, suggest("Galleries").getCount());
		byTitle.moveToFirst();
		// The suggestion's intent data is a URI that, sent as ACTION_VIEW through newIntent,
		// centres the camera on the place at zoom 16.
		String data = byTitle.getString(byTitle.getColumnIndex("suggest_intent_data"));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
		assertEquals(new LatLng(51.5076, -0.0994), MainActivity.googleMap.getCameraTarget());
		assertEquals(16.0f, MainActivity.googleMap.getZoom(), 0);

		// With every category hidden there is no marker to go to, and the camera stays.
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
		idle();
		ListView list = ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()).getListView();
		// Items 0 to 3 are the four categories; one click each hides them all.
		for (int i = 0; i < 4; i++) {
			shadowOf(list).performItemClick(i);
		}
		LatLng before = MainActivity.googleMap.getCameraTarget();
		// The same intent is sent again, but with no visible marker for it the target must not
		// move.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
		assertEquals(before, MainActivity.googleMap.getCameraTarget());
	}

	@Test
	public void markerClickFillsInfoWindowAndClusterClickMovesCamera() throws Exception {
		start();
		tap(marker("National Gallery"));
		// infoWindow is private and static; it holds the view filled for the tapped marker, and
		// its distance field here shows the category name.
		java.lang.reflect.Field field = MapFragment.class.getDeclaredField("infoWindow");
		field.setAccessible(true);
		View window = (View) field.get(null);
		assertEquals("National Gallery", ((TextView) window.findViewById(R.id.info_window_title)).getText().toString());
		assertEquals("European paintings", ((TextView) window.findViewById(R.id.info_window_snippet)).getText().toString());
		assertEquals("Museums and Galleries", ((TextView) window.findViewById(R.id.info_window_distance)).getText().toString());

		// Pan east so the Tower cluster is on screen.
		MainActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.5074, -0.09)));
		// newLatLng keeps zoom 13, because its zoom is NaN; tapping the cluster moves the camera
		// to 51.5081, -0.0759.
		tap(marker("2"));
		assertEquals(new LatLng(51.5081, -0.0759), MainActivity.googleMap.getCameraTarget());
	}

	@Test
	public void noNetworkShowsMessage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, startup must show the no_network message in the "dialog"
		// fragment.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals(activity.getString(R.string.no_network), shadowOf((AlertDialog) shown.getDialog()).getMessage().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		long now = SystemClock.uptimeMillis();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 2500 ms later is outside the two-second window, so this press does not exit and starts a
		// new window.
		now += 2500;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertFalse(activity.isFinishing());
		// 1500 ms after the previous press is within the window, so the activity finishes and
		// dataLoaded is reset to false.
		now += 1500;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(activity.isFinishing());
		assertFalse(MainActivity.dataLoaded);
	}

	@Test
	public void homeButtonTogglesDrawer() {
		start();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View list = activity.findViewById(R.id.left_drawer);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The drawer opens and closes by animation, so its state is checked only after settle().
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(list));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(list));
	}
}
