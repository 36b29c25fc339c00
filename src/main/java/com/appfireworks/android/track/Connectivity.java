package com.appfireworks.android.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Network check and the store for entries that could not be sent. The entries go to the
 * "track" SharedPreferences of the context last given to isConnected, as a JSON array.
 */
public class Connectivity {
	private static Context appContext;

	public static boolean isConnected(Context ctx) {
		appContext = ctx.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Keeps the unsent action entries from index start on, replacing those stored before.
	 */
	public static void storeActions(ArrayList actions, int start) {
		store("actions", actions, start);
	}

	/**
	 * Keeps the failed request results from index start on, replacing those stored before.
	 */
	public static void processResults(ArrayList results, int start) {
		store("results", results, start);
	}

	private static void store(String key, ArrayList entries, int start) {
		JSONArray kept = new JSONArray();
		for (int i = start; i < entries.size(); i++) {
			kept.put(entries.get(i));
		}
		appContext.getSharedPreferences("track", Context.MODE_PRIVATE).edit()
				.putString(key, kept.toString()).commit();
	}
}
