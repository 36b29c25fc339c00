/*
 * Builds one form body from device data and a module payload, then tries each ApiUrls base in
 * order with up to ten attempts per base. fetchWidget runs in the background and returns the
 * parsed reply of the first 200, or null. onWidgetFetched runs on the main thread and gives the
 * listener either null or a one-element list holding the JSON text. readStream is the static
 * helper that turns the reply body into a string.
 */
package app.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
import app.util.ApiUrls;
import app.util.DeviceInfo;
import app.util.Encoder;
import app.util.Logger;

/**
 * Fetches a module JSON from the first ApiUrls base that answers 200 and passes it to the listener
 * as a string. Each task keeps its own context and result.
 */
class WidgetFetchTask extends AsyncTask {
	private Context appContext;
	/**
	 * Cleared before the loop and set only from a 200 body that parses as JSON.
	 */
	private JSONObject widgetResult;
	private ResultCallback listener;
	
	public WidgetFetchTask(Context cntx) {
		appContext = cntx;
		widgetResult = null;
	}
	
	public void setListener(ResultCallback lis) {
		listener = lis;
	}
		
	/*
	 * Builds the device data plus the module payload, stored under the given key.
	 */
	private JSONObject buildWidgetPayload(String wType,String payloadValue) {
		// For key m and payload welcome, the result holds d with the device data and m holding p =
		// welcome. Failures are logged and the partial object is returned.
		JSONObject payload = new JSONObject();
		try {
			JSONObject deviceObj = DeviceInfo.toJson(appContext);
			payload.put("d", deviceObj);

			JSONObject app = new JSONObject();
			app.put("p", payloadValue);
			payload.put(wType, app);
			
			Logger.debug("TrackKit", "App Module = " + app.toString());
		} catch (Exception e) {
			Logger.exception("TrackKit", e);
		}
		
		return payload;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchWidget((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onWidgetFetched((JSONObject)result);

	}


	protected JSONObject fetchWidget(String... params) {

		HttpPost post = null;
		// params[0] is only logged; each request URL comes from an ApiUrls base and the API key in
		// params[1].
		String baseUrl = params[0];
		String apikey = params[1];
		String wType = params[2];
		String payload = null;
		HttpResponse res = null;


		try {
			// A three-element array throws here and leaves payload null, and JSONObject.put with a
			// null value writes no p key.
			payload = params[3];
		} catch (Exception e) {
			//assume we don't have a payload to send
		}

		Logger.debug("TrackKit", "connecting to widget server - " + baseUrl);

		boolean hasConnection = Connectivity.isConnected(appContext);
		if (hasConnection) {

			JSONObject jo = new JSONObject();
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(
					"http.protocol.version",
					HttpVersion.HTTP_1_1
			);
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000); //3 seconds connect timeout
			HttpConnectionParams.setSoTimeout(httpParams, 5000); //5 seconds socket timeout
			List<NameValuePair> nameVPair = new ArrayList<NameValuePair>(2);

			// If building or encoding fails, the pair list stays empty and the request is sent
			// with no ref field.
			try {
				JSONObject widgetPayload = buildWidgetPayload(wType,payload);
				Logger.debug("TrackKit", widgetPayload.toString());
				nameVPair.add(new BasicNameValuePair("ref", Encoder.encode(widgetPayload.toString())));
			} catch (Exception e) {
				Logger.exception("TrackKit", e);
			}
			
			Logger.debug("TrackKit", "Going to make request now");

			widgetResult = null;
			for (int i =0; i<ApiUrls.urls.length; i++) {
				String b = ApiUrls.urls[i];
				// For base b and key k this gives b + k + "/appmodule".
				String currentUrl = b+apikey+"/"+"appmodule";

				Logger.debug("TrackKit", "URL - " + currentUrl);

				try {
					post = new HttpPost(currentUrl);
					post.setEntity(new UrlEncodedFormEntity(nameVPair));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Up to ten attempts per base: a non-200 answer repeats the post, while an
				// exception, including a reply that is not valid JSON, moves on to the next base.
				for (int j = 0; j<10; j++){
					HttpClient client = new DefaultHttpClient(httpParams);
					try {
						res = client.execute(post);
						Logger.info("TrackKit", "Url executed ("+currentUrl+"), Response - " + res.getStatusLine().getStatusCode());
					  
						if (res.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = res.getEntity();
							if (entity != null) {
							    InputStream instream = entity.getContent();
							    String result = WidgetFetchTask.readStream(instream);
							    Logger.debug("TrackKit", "server response - " + result);
							    
							    widgetResult = new JSONObject(result);
							    instream.close();
							}
							// Returns on the first 200 even when the entity is null, in which case
							// the result is null; finally still shuts the client down.
							return widgetResult;
						}

					} catch (Exception ex) {
						Logger.error("TrackKit", "Could not connect to server - " + ex.getMessage());
						break;
					} finally {
						client.getConnectionManager().shutdown();
					}

				}

			}
		} else {
			Logger.debug("TrackKit", "No Internet");
		}

		// Reached with no connection, or when no base answered 200 with valid JSON; the result is
		// then null.
		return widgetResult;
	}

	protected void onWidgetFetched(JSONObject result) {
		Logger.debug("TrackKit", "*** background Widget Task completed ***");
    	if (listener != null) {
    		Logger.debug("TrackKit", "got listener");
    		// A null result, from any failure, is passed on as null rather than as an empty list.
    		if (result == null) {
    			listener.onResult(null);
    		} else {
    			ArrayList data = new ArrayList();
    			data.add(result.toString());
    			listener.onResult(data);
    		}
    		
    	} else {
    		Logger.debug("TrackKit", "onPostExecute, but no listener");
    	}

	}
	
	/**
	 * Reads line by line and adds a newline after each line, so a body of {"a":1} comes back
	 * followed by one newline. The stream is closed in every case, and a read error returns the
	 * text read so far.
	 */
	public static String readStream(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	        }
	    }
	    return sb.toString();
	}

}
