/*
 * Sends queued tracking actions, plus an optional new one, as form posts and hands back the
 * entries that could not be sent. sendTrackingUrls appends the new entry (URL and timestamp joined
 * by a separator) to the list. It then walks the list from newest to oldest and posts each entry
 * with device data and its timestamp, retrying only the new entry. An exception, or an entry
 * stored without retry, clears networkConnection, so every older entry after it is stored without
 * a request. onPostExecute passes the unsent list to saveActions on the main thread.
 */
package app.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import callback.ResultCallback;
import com.appfireworks.android.track.Connectivity;
import app.util.DeviceInfo;
import app.util.Encoder;
import app.util.Logger;

/**
 * Posts tracking actions in the background and returns the ones that could not be sent, so they
 * can be stored. Each task keeps its own context, list and retry flag.
 */
class ActionSendTask extends AsyncTask {
	private Context appContext;
	/**
	 * The constructor keeps the caller's list itself, so the new entry is appended to that same
	 * list; a null argument becomes an empty list instead.
	 */
	private ArrayList pendingActions;
	/**
	 * Defaults to true; when false, a new entry that does not get a 200 is stored at once instead
	 * of being retried.
	 */
	private boolean retryEnabled;
	
	public ActionSendTask(Context cntx, ArrayList actions, ResultCallback resultsListener) {
		appContext = cntx;
		if (actions == null) {
			pendingActions = new ArrayList();
		} else {
			pendingActions = actions;
		}
		
		retryEnabled = true;
	}
	
	public void setRetryEnabled(boolean retry) {
		retryEnabled = retry;
	}
	
	/*
	 * Builds the payload with the device data and the timestamp of the action.
	 */
	private JSONObject buildActionPayload(String ts) {
		
		// Any failure in DeviceInfo or put is logged, and the partly filled payload is still
		// returned, so the post goes ahead with what was built.
		JSONObject payload = new JSONObject();
		try {
			JSONObject deviceObj = DeviceInfo.toJson(appContext);
			payload.put("d", deviceObj);

			JSONObject timeStampObj = new JSONObject();
			timeStampObj.put("ts", ts);
			payload.put("ma", timeStampObj);		
			
			Logger.debug("TrackKit", "wAction = " + pendingActions.toString());
		} catch (Exception e) {
			Logger.exception("TrackKit", e);
		}
		
		return payload;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because the dispatcher passes a String[] to execute; an empty array means
		// there is no new action.
		return sendTrackingUrls((String[]) params);
	}
	
	protected ArrayList sendTrackingUrls(String... params) {

		String url = null;
		String postUrl = null;
		String actionString = null;
		int foundPendingAction = 0;
		ArrayList unsentActions = new ArrayList();

		try {
			// An empty params array throws here and the exception is swallowed, leaving postUrl
			// null so only stored entries are sent.
			postUrl = params[0];
		} catch (Exception e) {
		}
			
		if (postUrl == null || postUrl.equals("")) {
			//send any stored actions
			Logger.debug("TrackKit", "No postURL in WidgetRequestTask for w action");
			if (pendingActions.size() < 1) {
				//if we have no previous actions, then nothing to report
				Logger.debug("TrackKit", "No action to send at all");
				// Returns null rather than an empty list; saveActions checks for null, so nothing
				// is stored.
				return null;				
			} else {
				Logger.debug("TrackKit", "sending old actions - there are: " + pendingActions.size());
			}
			
		} else {
			Logger.debug("TrackKit", "New postURL in WidgetRequestTask: " + postUrl);
			//we have a returning tracking URL
			foundPendingAction = 1;
			long ts = Calendar.getInstance().getTimeInMillis();
			// stored entries have the form <url>=;+;=<timestamp>
			actionString = postUrl + "=;+;=" + ts;
			pendingActions.add(actionString);
		}
		
		boolean networkConnection = Connectivity.isConnected(appContext);
		// Without a connection the loop still runs but posts nothing, so every entry, the new one
		// included, lands in the unsent list.
		if (!networkConnection) {
			Logger.debug("TrackKit", "No Internet");
		}

		HttpResponse res = null;
		JSONObject jo = new JSONObject();
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(
				"http.protocol.version",
				HttpVersion.HTTP_1_1
		);
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000); //3 seconds connect timeout
		HttpConnectionParams.setSoTimeout(httpParams, 5000); //5 seconds socket timeout

		HttpPost post = null;
		HttpClient client = new DefaultHttpClient(httpParams);
		// One pair list is shared by all entries; it is cleared before each payload so only the
		// current ref value is sent.
		List<NameValuePair> nameVPair = new ArrayList<NameValuePair>(2);
		
		int e;
		int sentSuccessCount = 0;
		
		// Walks from the end so the newest entry, the one just added, is handled first and is the
		// one that meets e == size - 1.
		for (e = pendingActions.size() - 1; e >=0; e--) {
			res = null;
			try {
				actionString = (String) pendingActions.get(e);
				int lastSplitterPos = actionString.lastIndexOf("=;+;=");
				// Using lastIndexOf lets the URL itself contain the separator. An entry without
				// the separator, or starting with it, posts nothing and falls to the store branch,
				// which also stops posting for older entries.
				if (lastSplitterPos > 0 && lastSplitterPos < actionString.length()) {
					url = actionString.substring(0, lastSplitterPos);
					String timeStamp = actionString.substring(lastSplitterPos + "=;+;=".length());
					
					if (networkConnection) {
						try {
							jo = buildActionPayload(timeStamp);
							// If building or encoding fails, the cleared pair list stays empty and
							// the post is still made without a ref field.
							nameVPair.clear();
							nameVPair.add(new BasicNameValuePair("ref", Encoder.encode(jo.toString())));
						} catch (Exception uEx) {
						}

						Logger.debug("TrackKit", "posting widget action to trackUrl: " + url);
						post = new HttpPost(url);
						post.setEntity(new UrlEncodedFormEntity(nameVPair));
						// One client serves all entries; its connection manager is shut down only
						// after the loop.
						res = client.execute(post);
					}
				}
			} catch (Exception ex) {
				// Any failure in splitting, building the form body or posting lands here, and res
				// stays null so the entry is stored or retried below.
				Logger.error("TrackKit", ex.getMessage());
				//stop sending after a failed call
				networkConnection = false;
			} finally {
				if (res != null) {
					try {
						// Consuming the entity releases the connection so the shared client can
						// make the next post.
						res.getEntity().consumeContent();
					} catch (final IOException ignore) {
					}
				}
			}
			
			// A 200 counts as sent and the entry is dropped. Otherwise only the new entry goes to
			// the retry loop, and only with retry on and a built post; all other entries are
			// stored.
			if (res != null && res.getStatusLine().getStatusCode() == 200) {
				Logger.debug("TrackKit", url + " tracking URL sent successfully");
				sentSuccessCount++;
			} else if (retryEnabled && foundPendingAction == 1 && e == pendingActions.size() - 1 && post != null) {
				//need to try harder
				Logger.debug("TrackKit", "Re-trying real-time tracking URL");
				// Up to nine more attempts of the same post, stopping at the first 200. If none
				// answers 200, the entry is kept as unsent.
				for (int retryIndex = 1; retryIndex < 10; retryIndex++) {
					try {
						// The same HttpPost, with its form entity, is sent again on each attempt.
						res = client.execute(post);
						Logger.info("TrackKit", "Url executed, Response - " + res.getStatusLine().getStatusCode());
						if (res.getStatusLine().getStatusCode() == 200) {
							sentSuccessCount++;
							break;
						}
					} catch (Exception ex) {
						Logger.error("TrackKit", "Could not connect to server - " + ex.getMessage());
					} finally {
						if (res != null) {
							try {
								res.getEntity().consumeContent();
							} catch (final IOException ignore) {
							}
						}
					}
				}
				// Only the last response is checked, so a 200 on any attempt keeps the entry out
				// of the unsent list.
				if (res == null || res.getStatusLine().getStatusCode() != 200) {
					unsentActions.add(actionString);
				}
				Logger.debug("TrackKit", "Sent off " + sentSuccessCount + " actions");
			} else {
				//store tracking url
				Logger.debug("TrackKit", "storing tracking URL");
				networkConnection = false;
				unsentActions.add(actionString);
			}
		}
		
		// The total includes the new entry, so for two stored entries plus one new one it reads
		// x/3.
		Logger.debug("TrackKit", "Sent off " + sentSuccessCount + "/" + pendingActions.size() + " actions");
		client.getConnectionManager().shutdown();

		return unsentActions;
	}
	
	@Override
	protected void onPostExecute(Object pa) {
		// Runs on the main thread with either the unsent list or null.
		saveActions((ArrayList) pa);
	}
	
	protected void saveActions(ArrayList pendingActions) {
		Logger.debug("TrackKit", "background Action Task completed ");
		//store any unsent actions
		if (pendingActions != null && pendingActions.size() > 0) {
			Logger.debug("TrackKit", "saving " + pendingActions.size() + " action entries");
			// Hands the unsent entries to Connectivity for storage; this is reached only when at
			// least one entry is unsent.
			Connectivity.storeActions(pendingActions, 0);
		}	
	}

	
	
}
