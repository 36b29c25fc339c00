/*
 * Drives the Metro activity and the routing classes under Robolectric. start() makes the AsyncTask
 * executor queue work in tasks and builds the activity; load() then runs that work and idles the
 * main looper, so a test sees the progress dialog before the data arrives. pick() and route() work
 * the station dialogs and the find button as a user would, and rows() reads back the route panel.
 * The last two tests build MetroGraph and RouteMapLoader input by hand to check route costs and
 * the loader's header and stream checks.
 */
package init.guide.london.metro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import init.guide.london.Metro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The metro screen started as the drawer starts it, on assets/metro.dat: Central Marble Arch -
 * Bond Street - Oxford Circus - Tottenham Court Road, Victoria Green Park - Oxford Circus - Warren
 * Street, Northern Camden Town -> Mornington Crescent (one way) - Euston, a walk Warren Street -
 * Euston. Then the rules the route rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroTest {
	/**
	 * Runnables from the overridden executor; load() removes each one before running it, so work
	 * queued during a run is also run.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	/** Starts Metro; its RouteLoadTask waits in tasks until load() runs it. */
	private ActivityController<Metro> start() {
		// Set before the activity is built, so the task started during setup lands in tasks
		// instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return Robolectric.buildActivity(Metro.class, new Intent(RuntimeEnvironment.getApplication(), Metro.class)).setup();
	}

	private Metro load(ActivityController<Metro> c) {
		while (!tasks.isEmpty())
			tasks.remove(0).run();
		shadowOf(getMainLooper()).idle();
		return c.get();
	}

	/** Clicks control, types into the station dialog and chooses the first suggestion. */
	private Dialog pick(View control, String typed) throws InterruptedException {
		control.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		AutoCompleteTextView f = d.findViewById(R.id.station_search);
		f.setText(typed);
		// Suggestions are filtered off the main thread, so this polls up to 500 times at 10 ms,
		// about 5 s, until the adapter has rows.
		for (int i = 0; i < 500 && f.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		f.showDropDown();
		shadowOf(getMainLooper()).idle();
		// Choosing row 0, the first suggestion, fills the control's text and closes the dialog.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		return d;
	}

	private static String text(Metro a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rows(Metro a) {
		// Joins the route title and each row label with " | ", the form every expected route below
		// uses.
		RouteListAdapter adapter = (RouteListAdapter) ((ListView) a.findViewById(R.id.route_list)).getAdapter();
		StringBuilder s = new StringBuilder(text(a, R.id.list_route_title));
		for (int i = 0; i < adapter.getCount(); i++)
			s.append(" | ").append(((RouteRow) adapter.getItem(i)).label);
		return s.toString();
	}

	private Metro route(Metro a, String from, String to) throws InterruptedException {
		pick(a.findViewById(R.id.route_from), from);
		pick(a.findViewById(R.id.route_to), to);
		a.findViewById(R.id.route_find).performClick();
		return a;
	}

	@Test
	public void loadShowsProgressThenMapAndFillsRouting() {
		ActivityController<Metro> c = start();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		Metro a = load(c);
		assertFalse(progress.isShowing());
		// The task's own argument array is an Object array.
		assertEquals("", new RouteLoadTask(a, a, "").doInBackground());
		// the map image has the graph's size
		Bitmap map = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.metro_map)).getDrawable()).getBitmap();
		assertEquals(800 + "x" + 600, map.getWidth() + "x" + map.getHeight());
		// The argument matches inside station names: "xford" finds only Oxford Circus, whose
		// second column lists both of its lines.
		Cursor cur = a.getContentResolver().query(Routing.CONTENT_URI, null, null, new String[] {"xford"}, null);
		assertEquals(1, cur.getCount());
		assertEquals("Oxford Circus", cur.getString(cur.getColumnIndex("suggest_text_1")));
		assertEquals("Central, Victoria", cur.getString(cur.getColumnIndex("suggest_text_2")));
		cur.close();
		// A line name matches too: "Northern" gives its three stations, Camden Town, Mornington
		// Crescent and Euston.
		cur = a.getContentResolver().query(Routing.CONTENT_URI, null, null, new String[] {"Northern"}, null);
		assertEquals(3, cur.getCount());
		cur.close();
	}

	/**
	 * Returns the system's asset manager instead of the app's, so the metro data is not found and
	 * loading fails.
	 */
	public static class NoDataApp extends App {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	@Config(application = NoDataApp.class)
	public void missingDataShowsDialog2AndCancelFinishes() {
		Metro a = load(start());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.metro_load_failed), shadowOf(d).getMessage().toString());
		// Cancelling the failure dialog must finish the activity once the looper has run.
		d.cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickStartAndStopBySuggestion() throws Exception {
		Metro a = load(start());
		Dialog from = pick(a.findViewById(R.id.route_from), "xford");
		assertFalse(from.isShowing());
		assertEquals("Oxford Circus", text(a, R.id.route_from));
		// with a start chosen, search picks the stop
		Dialog to = pick(a.findViewById(R.id.route_search), "Eus");
		assertEquals(a.getString(R.string.metro_title_to), shadowOf(to).getTitle().toString());
		assertEquals("Euston", text(a, R.id.route_to));
	}

	@Test
	public void findRouteListsChangeAndWalkOrGivesMessage() throws Exception {
		Metro a = route(load(start()), "Marble", "Morning");
		assertEquals(View.VISIBLE, a.findViewById(R.id.route_panel).getVisibility());
		// Oxford Circus appears once per line, with the change shown as a walk row, and a walk
		// from Warren Street to Euston comes before the last Northern ride.
		String route = "Route Marble Arch to Mornington Crescent | Marble Arch (Central) | Bond Street"
				+ " | Oxford Circus (Central) | Walk to Oxford Circus (Victoria) | Oxford Circus (Victoria)"
				+ " | Warren Street (Victoria) | Walk to Euston (Northern) | Euston (Northern) | Mornington Crescent (Northern)";
		assertEquals(route, rows(a));
		// against the one-way segment there is no route: a message only
		pick(a.findViewById(R.id.route_from), "Morning");
		// Mornington Crescent to Camden Town runs against the one-way segment, so no route exists.
		pick(a.findViewById(R.id.route_to), "Camden");
		a.findViewById(R.id.route_find).performClick();
		assertEquals(a.getString(R.string.metro_no_route), ShadowToast.getTextOfLatestToast());
		// A failed search leaves the previous route's rows in place.
		assertEquals(route, rows(a));
	}

	@Test
	public void detailsBarToggleAndClear() throws Exception {
		Metro a = route(load(start()), "Bond", "Green");
		// The toggle hides the bar and a second click shows it again, but the route panel stays
		// hidden until details is clicked.
		a.findViewById(R.id.route_bar_toggle).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.route_bar).getVisibility());
		a.findViewById(R.id.route_bar_toggle).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.route_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.route_panel).getVisibility());
		a.findViewById(R.id.route_details).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.route_panel).getVisibility());
		assertEquals("Route Bond Street to Green Park | Bond Street (Central) | Oxford Circus (Central)"
				+ " | Walk to Oxford Circus (Victoria) | Oxford Circus (Victoria) | Green Park (Victoria)", rows(a));
		// Clear hides the panel and resets both controls to their prompts; find then asks for
		// stations with a toast.
		a.findViewById(R.id.route_clear).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.route_panel).getVisibility());
		assertEquals("From", text(a, R.id.route_from));
		assertEquals("To", text(a, R.id.route_to));
		a.findViewById(R.id.route_find).performClick();
		assertEquals(a.getString(R.string.metro_pick_stations), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomInAndOutWithinBounds() {
		Metro a = load(start());
		View map = a.findViewById(R.id.metro_map);
		a.findViewById(R.id.zoom_in).performClick();
		// One zoom-in takes the scale from 1 to 1.5.
		assertEquals(1.5f, map.getScaleX(), 0);
		for (int i = 0; i < 6; i++)
			a.findViewById(R.id.zoom_in).performClick();
		// Seven clicks in all end at 3, so the scale stops there however many clicks follow.
		assertEquals(3f, map.getScaleY(), 0);
		for (int i = 0; i < 6; i++)
			a.findViewById(R.id.zoom_out).performClick();
		// Six zoom-outs end at 1, the lower bound.
		assertEquals(1f, map.getScaleX(), 0);
	}

	@Test
	public void reopenBringsBackRouteAndBar() throws Exception {
		ActivityController<Metro> c = start();
		route(load(c), "Marble", "Bond").findViewById(R.id.route_bar_toggle).performClick();
		// The first activity is destroyed before a second one starts, yet the route, the from
		// station and the hidden bar must all come back.
		c.pause().stop().destroy();
		Metro b = load(start());
		assertEquals(View.GONE, b.findViewById(R.id.route_bar).getVisibility());
		assertEquals("Marble Arch", text(b, R.id.route_from));
		assertEquals("Route Marble Arch to Bond Street | Marble Arch (Central) | Bond Street (Central)", rows(b));
	}

	private static MetroGraph graph(int[]... records) {
		// Each record becomes one RouteOptions in connections, in the order given: line, from, to,
		// type and direction.
		RouteData d = new RouteData();
		for (int[] r : records) {
			RouteOptions o = new RouteOptions();
			o.line = r[0];
			o.fromStation = r[1];
			o.toStation = r[2];
			o.type = r[3];
			o.direction = r[4];
			d.connections.add(o);
		}
		return new MetroGraph(d);
	}

	/** station/line/nextType of each point. */
	private static String path(List<RoutePoint> r) {
		// A null route prints as "none", so an unreachable pair can be compared as a string.
		if (r == null)
			return "none";
		StringBuilder s = new StringBuilder();
		for (RoutePoint p : r)
			s.append(p.stationIdx).append('/').append(p.lineIdx).append('/').append(p.nextType).append(' ');
		return s.toString().trim();
	}

	@Test
	public void metroGraphChangesCostThreeOneWayAndTies() {
		// records are {line, station, station, 1 ride, 1 both ways / 2 forward / 3 backward}
		MetroGraph g = graph(new int[] {1, 1, 5, 1, 1}, new int[] {1, 1, 6, 1, 1},
				new int[] {0, 0, 1, 1, 1}, new int[] {0, 1, 2, 1, 1}, new int[] {0, 2, 3, 1, 1},
				new int[] {0, 3, 4, 1, 1}, new int[] {0, 4, 5, 1, 1}, new int[] {0, 5, 6, 1, 1},
				new int[] {2, 7, 8, 1, 2}, new int[] {2, 9, 8, 1, 3});
		// 0 to 6: six rides cost 6, ride + change + ride costs 5
		assertEquals("0/0/1 1/0/2 1/1/1 6/1/0", path(g.findRoute(0, 6)));
		// 0 to 5: five rides and ride + change + ride both cost 5; the path with more nodes wins
		assertEquals("0/0/1 1/0/1 2/0/1 3/0/1 4/0/1 5/0/0", path(g.findRoute(0, 5)));
		// The 7 to 8 record is forward only, so a route exists from 7 to 8 and none from 8 to 7.
		assertEquals("7/2/1 8/2/0", path(g.findRoute(7, 8)));
		assertEquals("none", path(g.findRoute(8, 7)));
		// The 9 to 8 record is backward only, so it serves 8 to 9 and not 9 to 8.
		assertEquals("8/2/1 9/2/0", path(g.findRoute(8, 9)));
		assertEquals("none", path(g.findRoute(9, 8)));
		// Station 7 shares no record with stations 0 to 6, so no route joins them.
		assertEquals("none", path(g.findRoute(0, 7)));
	}

	@Test
	public void xorDecodingAndLoaderHeaderChecks() throws IOException {
		// Three raw bytes are read, two singly and one into a four-byte buffer; the buffer read
		// returns 1 because only one byte is left, and the next read returns -1.
		XorInputStream x = new XorInputStream(new ByteArrayInputStream(new byte[] {0, (byte) 0xFF, 0x2F}));
		assertEquals(0xEE ^ 0xC7, x.read());
		assertEquals(0x40 ^ 0xC7, x.read());
		byte[] buf = new byte[4];
		assertEquals(1, x.read(buf));
		assertEquals((byte) (0x01 ^ 0xC7), buf[0]);
		assertEquals(-1, x.read());

		RouteData d = new RouteData();
		// The header is followed by 7, which becomes width, then 5 and three zeros.
		assertTrue(load(d, 0x464D4B04, 7, 5, 0, 0, 0));
		assertEquals(7, d.width);
		// A different low byte in the header is refused, and so is a different high byte on the
		// next line.
		assertFalse(load(d, 0x464D4B03, 7, 5, 0, 0, 0));
		assertFalse(load(d, 0x454D4B04, 7, 5, 0, 0, 0));
		// A valid header with only one int after it is too short and gives false.
		assertFalse(load(d, 0x464D4B04, 7));
		// Eight zero bytes do not form a valid file, so load returns false.
		assertFalse(RouteMapLoader.load(d, new ByteArrayInputStream(new byte[8]), new ByteArrayInputStream(new byte[0])));
	}

	/** Gzips the ints and encodes them so that XorInputStream gives them back. */
	private static boolean load(RouteData d, int... ints) throws IOException {
		// Feeding bytes 0 to 255 through XorInputStream and storing encode[decoded] = i inverts
		// its byte map, so encode[v] is the raw byte that decodes to v. This inversion holds only
		// if a byte decodes the same way at every position and no two bytes decode alike.
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++)
			all[i] = (byte) i;
		XorInputStream decoded = new XorInputStream(new ByteArrayInputStream(all));
		byte[] encode = new byte[256];
		for (int i = 0; i < 256; i++)
			encode[decoded.read()] = (byte) i;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(new GZIPOutputStream(b));
		for (int i : ints)
			o.writeInt(i);
		o.close();
		byte[] data = b.toByteArray();
		// Each gzip byte is swapped for its encoded form, so the loader's decoding recovers the
		// gzip stream.
		for (int i = 0; i < data.length; i++)
			data[i] = encode[data[i] & 0xFF];
		return RouteMapLoader.load(d, new ByteArrayInputStream(data), new ByteArrayInputStream(new byte[0]));
	}
}
