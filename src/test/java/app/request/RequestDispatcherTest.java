/*
 * Robolectric tests of RequestDispatcher's posting paths against LoopbackServer: typed and
 * detailed events, install and event arrays, tracking-URL actions, crash reports and the
 * no-network case. Each request is read back as path and form body, and LoopbackServer.ref decodes
 * the body's ref field to check the JSON that was sent. Results reach the shared listener only
 * after deliver idles the main looper. A null entry stands for success, and a list holding "1"
 * stands for failure. Unsent actions are read back from the track preferences under actions.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.LoopbackServer;
import app.util.ApiUrls;
import callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Collects every list given to listener during a test, in delivery order, null entries
	 * included.
	 */
	private final List<ArrayList> results = new ArrayList<ArrayList>();
	private final ResultCallback listener = list -> results.add(list);
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		// Background work runs inside execute(); onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void deliver() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Null when no action entries were stored in this test.
	 */
	private String stored() {
		return ctx.getSharedPreferences("track", Context.MODE_PRIVATE).getString("actions", null);
	}

	@Test
	public void eventsPostEncodedRefAndRetryUntil200() throws Exception {
		// Two 500 answers, then the default 200, give exactly three posts to the same path; the
		// empty poll afterwards shows sending stops after the first 200.
		server.answer(500, 2);
		RequestDispatcher.sendTypedEvent(ctx, EventType.OPEN, "key1", "s1", 5, 6);
		String[] req = null;
		for (int i = 0; i < 3; i++) {
			req = server.next();
			assertEquals("/key1/event", req[0]);
		}
		assertNull(server.requests.poll());
		JSONObject ref = LoopbackServer.ref(req[1]);
		assertEquals(ctx.getPackageName(), ref.getJSONObject("d").getString("package"));
		JSONObject e = ref.getJSONArray("e").getJSONObject(0);
		// n, sid, tso and tsl come from the type, the session id and the two timestamps; 5 and 6
		// are read back as strings.
		assertEquals("open s1 5 6", e.getString("n") + " " + e.getString("sid") + " " + e.getString("tso") + " " + e.getString("tsl"));

		RequestDispatcher.sendEventDetails(ctx, EventType.EVENT, "key2", "s2", "metro", 0, "t", 0, "", "", "", 7, 8);
		req = server.next();
		assertEquals("/key2/event", req[0]);
		e = LoopbackServer.ref(req[1]).getJSONArray("e").getJSONObject(0);
		// For sendEventDetails the name goes under n and the argument "t" goes under g.
		assertEquals("metro t s2", e.getString("n") + " " + e.getString("g") + " " + e.getString("sid"));
	}

	@Test
	public void installAndEventArraysReportNullOrOne() throws Exception {
		JSONArray events = new JSONArray("[{\"n\":\"first\"}]");
		RequestDispatcher.sendInstallEvents(ctx, "k", events, listener);
		String[] req = server.next();
		assertEquals("/k/install", req[0]);
		assertEquals("first", LoopbackServer.ref(req[1]).getJSONArray("e").getJSONObject(0).getString("n"));

		// Ten non-200 answers use up the tries on the only base.
		server.answer(404, 10);
		RequestDispatcher.sendEvents(ctx, "k", events, listener);
		deliver();
		assertEquals(Arrays.asList(null, new ArrayList<String>(Arrays.asList("1"))), results);
		// The install request was already taken by next(), so the ten queued requests are all
		// tries of the event post.
		assertEquals(10, server.requests.size());
		assertEquals("/k/event", server.next()[0]);

		// A task made later leaves the earlier task's events alone.
		server.requests.clear();
		AppRequestTask first = new AppRequestTask(ctx, events);
		new AppRequestTask(ctx, new JSONArray("[{\"n\":\"second\"}]"));
		// The post still carries "first", so building the second task did not replace the first
		// task's array.
		first.firePixel("event", "k", "event");
		assertEquals("first", LoopbackServer.ref(server.next()[1]).getJSONArray("e").getJSONObject(0).getString("n"));
	}

	/** Takes the next post, checks its path and that it carries one "ref" field; returns that field's timestamp. */
	private String postedTs(String path) throws Exception {
		String[] req = server.next();
		assertEquals(path, req[0]);
		assertEquals(1, req[1].split("&").length);
		return LoopbackServer.ref(req[1]).getJSONObject("ma").getString("ts");
	}

	@Test
	public void actionsPostToTheirOwnUrlsAndUnsentAreStored() throws Exception {
		String base = ApiUrls.urls[0];
		// The new URL is added last and retried after a 503; the held entry is posted after it.
		server.answer(503, 1);
		// Held entries are a URL and a timestamp joined by "=;+;="; the /old post carries 111 as
		// its ma.ts.
		RequestDispatcher.sendActions(ctx, base + "new", new ArrayList(Arrays.asList(base + "old=;+;=111")), "dev", true, null);
		String ts = postedTs("/new");
		// The retry of /new carries the same ts as its failed try, so the timestamp is fixed once
		// per URL and not per attempt.
		assertEquals(ts, postedTs("/new"));
		assertEquals("111", postedTs("/old"));
		deliver();
		assertNull(server.requests.poll());
		// With every post accepted, nothing is stored.
		assertNull(stored());

		ArrayList held = new ArrayList(Arrays.asList(base + "a=;+;=1", base + "b=;+;=2", base + "c=;+;=3"));
		// The last entry goes first; once one fails, the rest are kept without a try.
		server.answer(200, 1);
		server.answer(500, 1);
		RequestDispatcher.sendActions(ctx, null, held, "dev", false, null);
		assertEquals("3", postedTs("/c"));
		assertEquals("2", postedTs("/b"));
		deliver();
		assertNull(server.requests.poll());
		// Stored order follows sending order from the end: b, whose post failed, then a, which was
		// never tried.
		assertEquals(new JSONArray(Arrays.asList(base + "b=;+;=2", base + "a=;+;=1")).toString(), stored());

		// Ten failed tries keep the new URL as unsent.
		server.answer(500, 10);
		RequestDispatcher.sendActions(ctx, base + "lost", null, "dev", true, null);
		for (int i = 0; i < 10; i++) {
			postedTs("/lost");
		}
		deliver();
		// Only the URL before the separator is compared, because the stored timestamp is taken at
		// send time.
		assertEquals(base + "lost", new JSONArray(stored()).getString(0).split("=;\\+;=")[0]);

		// A task made later leaves the earlier task's list alone.
		ActionSendTask first = new ActionSendTask(ctx, new ArrayList(Arrays.asList(base + "first=;+;=4")), null);
		new ActionSendTask(ctx, new ArrayList(Arrays.asList(base + "second=;+;=5")), null);
		first.sendTrackingUrls();
		assertEquals("4", postedTs("/first"));
	}

	@Test
	public void crashReportsReportNullOrOne() throws Exception {
		JSONArray crash = new JSONArray("[\"trace\"]");
		RequestDispatcher.sendCrashReports(ctx, "k", crash, listener);
		String[] req = server.next();
		assertEquals("/k/crash", req[0]);
		assertEquals("trace", LoopbackServer.ref(req[1]).getJSONArray("c").getString(0));
		server.answer(500, 10);
		RequestDispatcher.sendCrashReports(ctx, "k", crash, listener);
		deliver();
		assertEquals(Arrays.asList(null, new ArrayList<String>(Arrays.asList("1"))), results);
	}

	@Test
	public void withoutNetworkNothingIsPosted() throws Exception {
		// With a null active network, Connectivity.isConnected returns false.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RequestDispatcher.sendEvents(ctx, "k", new JSONArray(), listener);
		RequestDispatcher.sendCrashReports(ctx, "k", new JSONArray(), listener);
		// With retry on, the new URL is stored beside the held entry, not retried unposted.
		RequestDispatcher.sendActions(ctx, "http://127.0.0.1:9/x", new ArrayList(Arrays.asList("http://127.0.0.1:9/old2=;+;=222")), "dev", true, null);
		deliver();
		assertNull(server.requests.poll());
		// Each of the two callbacks gets the failure list; sendActions had a null listener and
		// adds nothing.
		assertEquals(2, results.size());
		assertEquals(Arrays.asList("1"), results.get(0));
		assertEquals(Arrays.asList("1"), results.get(1));
		JSONArray kept = new JSONArray(stored());
		assertEquals(2, kept.length());
		// The new URL is stored first, and the held entry is kept after it with its text and
		// timestamp unchanged.
		assertEquals("http://127.0.0.1:9/x", kept.getString(0).split("=;\\+;=")[0]);
		assertEquals("http://127.0.0.1:9/old2=;+;=222", kept.getString(1));
	}
}
