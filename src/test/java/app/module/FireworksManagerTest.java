/*
 * Robolectric tests of FireworksManager.refresh through RequestDispatcher.requestWidget against
 * LoopbackServer. Async tasks run on the calling thread, so the post happens inside refresh. Only
 * idling the main looper delivers the parsed result into the manager's static state.
 */
package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.LoopbackServer;
import app.request.EventType;
import app.request.RequestDispatcher;

@RunWith(RobolectricTestRunner.class)
public class FireworksManagerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		// Runnable::run makes AsyncTask background work run inside execute instead of on a pool
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void moduleDataReachesTheManager() throws Exception {
		server.body = "{\"id\":7}";
		FireworksManager.refresh(new FireworksManager(ctx, "k"));
		String[] req = server.next();
		assertEquals("/k/appmodule", req[0]);
		assertEquals("welcome", LoopbackServer.ref(req[1]).getJSONObject("m").getString("p"));
		shadowOf(Looper.getMainLooper()).idle();
		// The body {"id":7} ends up in the static moduleData, and instance is the manager built
		// last because the constructor assigns it.
		assertEquals(7, FireworksManager.moduleData.getInt("id"));
		assertTrue(FireworksManager.instance.moduleLoaded);
	}

	@Test
	public void otherTypesSendNothingAndBadBodiesFail() throws Exception {
		// requestWidget returns false for a type other than MODULE, and poll returns at once, so
		// nothing reached the server.
		assertFalse(RequestDispatcher.requestWidget(ctx, EventType.EVENT, "", "k", null, null));
		assertNull(server.requests.poll());

		int[] failures = {0};
		FireworksManager.listener = () -> failures[0]++;
		// A body that is not JSON should reach the listener's onFailure exactly once.
		server.body = "not json";
		FireworksManager manager = new FireworksManager(ctx, "k");
		// moduleLoaded starts true so that the failure path can be seen resetting it to false.
		manager.setModuleLoaded(true);
		FireworksManager.refresh(manager);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/k/appmodule", server.next()[0]);
		assertEquals(1, failures[0]);
		assertFalse(manager.moduleLoaded);
	}
}
