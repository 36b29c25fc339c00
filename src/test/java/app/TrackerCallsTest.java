/*
 * A Robolectric test that drives the app's MainActivity against LoopbackServer. Setup must send an
 * open event, the third drawer row must send the metro event under the same session id, and two
 * back presses must close the session and finish the activity. nextEvent takes requests off the
 * server in arrival order, so the assertions follow the order in which the requests were sent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import init.guide.london.MainActivity;
import init.guide.london.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerCallsTest {
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The event the next request carries, after checking it went to the app's key. */
	private JSONObject nextEvent(String apiKey) throws Exception {
		String[] req = server.next();
		assertEquals("/" + apiKey + "/event", req[0]);
		return LoopbackServer.ref(req[1]).getJSONArray("e").getJSONObject(0);
	}

	@Test
	public void sessionOpenMetroEventAndClose() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String apiKey = activity.getString(R.string.tracker_api_key);
		JSONObject open = nextEvent(apiKey);
		assertEquals("open", open.getString("n"));

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Position 2 and id 2 pick the third drawer row; the expected event name comes from the
		// event_metro string resource.
		drawer.performItemClick(null, 2, 2);
		JSONObject metro = nextEvent(apiKey);
		assertEquals(activity.getString(R.string.event_metro), metro.getString("n"));
		assertEquals(open.getString("sid"), metro.getString("sid"));

		// The two back key events have event times of 10000 and 11500 ms, 1.5 s apart, and the
		// test expects the second press to send close and finish the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(10000, 10000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(11500, 11500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals("close", nextEvent(apiKey).getString("n"));
		assertTrue(activity.isFinishing());
	}
}
