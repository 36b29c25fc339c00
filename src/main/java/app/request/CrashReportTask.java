/*
 * Posts crash data with device data to the crash endpoint under each ApiUrls base in turn and
 * reports the outcome to an optional listener. sendCrashReport runs in the background and returns
 * 0 once a base answers 200, and 1 otherwise, including when there is no connection. onSendResult
 * then runs on the main thread and turns that code into the callback argument. setListener has to
 * be called before execute for the result to be delivered.
 */
package app.request;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResultCallback;
import com.appfireworks.android.track.Connectivity;
import app.util.ApiUrls;
import app.util.DeviceInfo;
import app.util.Encoder;
import app.util.Logger;

class CrashReportTask extends AsyncTask {
	private Context context;
	private JSONArray crashData;
	private ResultCallback listener;


	public CrashReportTask(Context ctx, JSONArray crashData) {
		this.context = ctx;
		this.crashData = crashData;
	}

	public void setListener(ResultCallback lis) {
		listener = lis;
	}

	protected Integer sendCrashReport(String... params) {
		// sent stops the outer loop; res is the returned code, which stays 1 until a 200 is seen.
		int sent = 0, res = 1;
		HttpResponse response = null;
		String postURL = null;
		JSONObject mainData = null;
		List<NameValuePair> nameVPair = new ArrayList<NameValuePair>(2);
		// The API key is the only argument and forms part of each URL path.
		String apikey = params[0];
		mainData = new JSONObject();


		boolean networkConnection = Connectivity.isConnected(context);
		if (networkConnection) {
			// If building or encoding fails, the pair list stays empty and the report is posted
			// with no ref field.
			try {
				//set device data
				JSONObject deviceData = DeviceInfo.toJson(context);
				Logger.debug("TrackKit", "Crash D = " + deviceData);
				Logger.debug("TrackKit", "Crash C = " + crashData);
				mainData.put("d", deviceData);
				mainData.put("c", crashData);
				nameVPair.add(new BasicNameValuePair("ref", Encoder.encode(mainData.toString())));
			} catch (Exception e) {
			}

			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(
					"http.protocol.version",
					HttpVersion.HTTP_1_1
			);
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000); //3 seconds connect timeout
			HttpConnectionParams.setSoTimeout(httpParams, 5000); //5 seconds socket timeout


			for (int i = 0; i < ApiUrls.urls.length; i++) {
				String baseUrl = ApiUrls.urls[i];
				// For base b and key k this gives b + k + "/crash".
				postURL = baseUrl+apikey+"/"+"crash";
				HttpPost post = new HttpPost(postURL);
				try {
					post.setEntity(new UrlEncodedFormEntity(nameVPair));
				} catch (Exception e) {

				}

				// Up to ten attempts per base: a non-200 answer retries the same post, while an
				// exception skips to the next base.
				for (int j = 0; j < 10; j++) {
					// A fresh client is made for each attempt and shut down in finally, so no
					// connection carries over between attempts.
					HttpClient client = new DefaultHttpClient(httpParams);
					try {
						response = client.execute(post);
						Logger.info("TrackKit", "Crash Report executed, URL - " + postURL + ", Response - " + response.getStatusLine().getStatusCode());

						if (response.getStatusLine().getStatusCode() == 200) {
							sent = 1;
							res = 0;
							break;
						}

					} catch (Exception e) {
						Logger.error("TrackKit", "Could not connect to server - " + e.getMessage());
						break;
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
				// A 200 from any base ends the search, so later bases are not contacted.
				if (sent == 1) {
					break;
				}
			}
		} else {
			Logger.debug("TrackKit", "No Internet");
		}
		return res;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendCrashReport((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSendResult((Integer)result);
	}

	protected void onSendResult(Integer result) {
		if (listener != null) {
			// 0 means sent, and the listener gets null; any other code arrives as a one-element
			// string list, for example "1".
			if (result.intValue() == 0) {
				listener.onResult(null);
			} else {
				ArrayList data = new ArrayList();
				data.add("" + result);
				listener.onResult(data);
			}
		}
		Logger.debug("TrackKit", "background Crash Report Task completed - " + result);
	}

}
