package com.appfireworks.android.track;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import app.request.EventType;
import app.request.RequestDispatcher;

/**
 * The tracker's front: a session is opened with the app's api key, named events go out under that
 * session, and the session is closed on exit. Each call sends one event request.
 */
public class Tracker {
	private static String apiKey;
	private static String sessionId;
	private static long sessionStart;

	public static void openSession(Activity activity, String key) {
		apiKey = key;
		sessionId = UUID.randomUUID().toString();
		sessionStart = System.currentTimeMillis();
		RequestDispatcher.sendTypedEvent(activity.getApplicationContext(), EventType.OPEN, apiKey, sessionId, sessionStart, sessionStart);
	}

	/**
	 * Sends the named event as the action of an EVENT, with the session start and the current time.
	 */
	public static void sendEvent(Context ctx, String name) {
		RequestDispatcher.sendEventDetails(ctx, EventType.EVENT, apiKey, sessionId, name, 0, "", 0, "", "", "", sessionStart, System.currentTimeMillis());
	}

	public static void closeSession(Context ctx, boolean exiting) {
		RequestDispatcher.sendTypedEvent(ctx, EventType.CLOSE, apiKey, sessionId, sessionStart, System.currentTimeMillis());
	}
}
