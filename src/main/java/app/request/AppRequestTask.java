/*
 * Sends a tracking payload to a server on a background thread and reports the outcome to an
 * optional callback. Execution hands string arguments to firePixel, which checks connectivity and
 * the relative URL. It builds a JSON payload through buildPayload, either from a single event
 * given in the arguments or from the events supplied at construction. It then posts that payload
 * as a form field to the base URLs in ApiUrls in turn. The integer status it returns reaches
 * notifyListener through onPostExecute, which turns it into the callback argument.
 */
package app.request;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiUrls;
import app.util.DeviceInfo;
import app.util.Encoder;
import app.util.Logger;
import com.appfireworks.android.track.Connectivity;
import callback.ResultCallback;

class AppRequestTask extends AsyncTask {

	/**
	 * Set with setListener before execution; if it is never set, results are only logged.
	 */
	private ResultCallback listener;
	/**
	 * Each task keeps its own context and events.
	 */
	private JSONArray pendingEvents;

	private Context appContext;

	/**
	 * Leaves pendingEvents null, so a task built this way needs a non-null event name in its
	 * arguments.
	 */
	public AppRequestTask(Context ctx) {
		Logger.debug("PixelTracker", "AppRequestTask constructor1 called");
		appContext = ctx;
	}

	public AppRequestTask(Context ctx, JSONArray events) {
		Logger.debug("PixelTracker", "AppRequestTask constructor2 called");
		appContext = ctx;
		pendingEvents = events;
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	/**
	 * Builds {"d": device info, "e": events}. A non-null name yields a one-element event array
	 * from the given fields; otherwise the array passed to the constructor is sent as is. JSON
	 * errors are swallowed, so a key may be absent.
	 */
	private JSONObject buildPayload(String txtName, String txtVersion,
			String txtCodeVersion, String txtGoal, String txtCampaign,
			String txtChallenge, String txtBannerId,
			String txtTimeStamp, String txtTime, String txtSessionId) {

		JSONObject joRef = new JSONObject();
		try {
			joRef.put("d", DeviceInfo.toJson(appContext));
		} catch (JSONException e) {
		}

		JSONArray joEvents = null;

		if (txtName != null) {
			try {
				JSONObject event = new JSONObject();
				event.put("n", txtName);
				event.put("v", txtVersion);
				event.put("cv", txtCodeVersion);
				event.put("g", txtGoal);
				event.put("c", txtCampaign);
				event.put("ct", txtChallenge);
				event.put("r", txtBannerId);
				// Whole epoch seconds, stored as an int; for example, 5500 ms becomes 5.
				long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
				event.put("ts", (int) currentTime);
				
				event.put("tso", txtTimeStamp);
				event.put("tsl", txtTime);
				event.put("sid", txtSessionId);

				joEvents = new JSONArray();
				joEvents.put(event);
				joRef.put("e", joEvents);
				Logger.debug("PixelTracker", "Event = " + event.toString());
			} catch (Exception e) {

			}
		} else {
			// This branch relies on pendingEvents, which only the two-argument constructor sets.
			Logger.debug("PixelTracker", "Events = " + pendingEvents.toString());
			try {
				joRef.put("e", pendingEvents);
			} catch (Exception e) {
			}

		}

		return joRef;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments must be strings, in the order firePixel reads them.
		return firePixel((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is the Integer returned by firePixel.
		notifyListener((Integer) result);
	}

	/**
	 * Returns 0 on a 200 response, 1 when offline or when no attempt got a 200, and 2 when the
	 * relative URL is null or empty. Index 2 only labels a log line.
	 */
	protected Integer firePixel(String... params) {
		Logger.debug("PixelTracker", "AppRequestTask doInBackground");
		String url = params[0];
		String appId = params[1];
		String event = params[2];
		String txtTimeStamp = null;
		String txtTime = null;
		String txtSessionId = null;
		String txtName = null;
		String txtVersion = null;
		String txtCodeVersion = null;
		String txtGoal = null;
		String txtCampaign = null;
		String txtChallenge = null;
		String txtBannerId = null;

		// optional values; missing trailing entries stay null
		try {
			// With five arguments, for example, the session id and name are read, index 5 throws,
			// and the rest stay null.
			txtSessionId = params[3];
			txtName = params[4];
			txtCodeVersion = params[5];
			txtGoal = params[6];
			txtVersion = params[7];
			txtBannerId = params[8];
			txtCampaign = params[9];
			txtChallenge = params[10];
			txtTimeStamp = params[11];
			txtTime = params[12];

		} catch (Exception ex) {

		}

		// Starting at 1 means that running out of URLs and retries without a 200 also reports 1.
		Integer httpCode = 1;
		Logger.debug("PixelTracker", "going to fire pixel" + " for " + event
				+ " - " + url);

		if (!Connectivity.isConnected(appContext)) {
			Logger.debug("PixelTracker", "No Internet");
			httpCode = 1;
		} else if (url == null || url.equals("")) {
			Logger.debug("PixelTracker", "URL blank");
			httpCode = 2;
		} else {
			JSONObject refValues = new JSONObject();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			try {
				refValues = buildPayload(txtName, txtVersion,
						txtCodeVersion, txtGoal, txtCampaign, txtChallenge,
						txtBannerId, txtTimeStamp, txtTime, txtSessionId);

				Logger.info("PixelTracker",
						"Ref Values - " + refValues.toString());
				// If building or encoding fails, the list stays empty and the post is sent with no
				// ref field.
				nameValuePairs.add(new BasicNameValuePair("ref", Encoder
						.encode(refValues.toString())));
			} catch (Exception e) {
				Logger.exception("PixelTracker", e);
			}

			HttpParams httpParameters;
			httpParameters = new BasicHttpParams();
			HttpProtocolParams
					.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient _httpclient = null;
			HttpResponse response = null;
			boolean responseOK = false;
			Logger.debug("PixelTracker", "Going to make request now");
			for (int k = 0; k < ApiUrls.urls.length; k++) {
				String prefixURL = ApiUrls.urls[k];

				// The full address is the base URL, then appId, a slash and the relative url.
				String new_url = prefixURL + appId + "/" + url;
				Logger.debug("PixelTracker", "URL - " + new_url);
				HttpPost httpost = new HttpPost(new_url);
				try {
					httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (Exception e) {
					Logger.exception("PixelTracker", e);
				}

				// retry on non-200 responses, stop on success or connection error
				for (int i = 0; i < 10; i++) {
					try {
						// A fresh client is made for each attempt and shut down in finally, so no
						// connection outlives its attempt.
						_httpclient = new DefaultHttpClient(httpParameters);
						response = _httpclient.execute(httpost);
						Logger.info("PixelTracker", "Url executed (" + new_url
								+ "), Response - "
								+ response.getStatusLine().getStatusCode());
						if (!(response.getStatusLine().getStatusCode() == 200)) {
							// continue skips the break below; finally still runs and the next
							// attempt starts, so ten non-200 responses move on to the next base
							// URL.
							continue;
						}
						responseOK = true;
						httpCode = 0;

					} catch (Exception e) {
						Logger.error("PixelTracker", "Could not connect to server - "
								+ e.getMessage());
					} finally {
						if (_httpclient != null) {
							_httpclient.getConnectionManager().shutdown();
						}
					}
					// Reached after a 200 or an exception, so a connection error ends the attempts
					// on this base URL without a retry.
					break;

				}// for tries

				// A 200 stops the loop from trying further base URLs.
				if (responseOK) {
					break;
				}
			}

		}
		return httpCode;
	}

	/**
	 * A result of 0 becomes onResult(null); any other code becomes a one-element list of its text,
	 * so 2 gives ["2"].
	 */
	protected void notifyListener(Integer result) {
		Logger.debug("PixelTracker", "background Task completed - " + result);
		if (listener != null) {
			if (result == 0) {
				listener.onResult(null);
			} else {
				ArrayList<String> results = new ArrayList<String>();
				results.add(result + "");
				listener.onResult(results);
			}
		}
	}
}
