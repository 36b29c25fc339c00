/*
 * Static entry points that each start one background task. Event and install requests go to
 * AppRequestTask, module fetches to WidgetFetchTask, tracking actions to ActionSendTask and crash
 * data to CrashReportTask. Each method builds the String arguments that its task reads by position
 * and returns right after execute, so results reach callers only through the ResultCallback. Calls
 * belong on the main thread, as AsyncTask.execute requires.
 */
package app.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

import callback.ResultCallback;
import app.util.Logger;

public class RequestDispatcher {

	public static void sendTypedEvent(Context ctx, EventType type, String apikey, String guid, long timeStamp, long time){
		Logger.debug("TrackKit","request, ctx, type, apikey called");
		// INSTALL maps to "install" and every other type to "event"; the next line applies the
		// same mapping.
		String event_type = (type == EventType.INSTALL) ? "install" : "event" ;
		String form_type = (type == EventType.INSTALL) ? "install" : "event" ;
		String action = "";
		// Only OPEN and CLOSE set an action; any other type sends an empty action.
		switch(type){
		case OPEN : action = "open";
		break;
		case CLOSE : action = "close";
		break;
		}
		// Fills the detail fields with 0 and empty strings, since typed events carry none.
		executeEventRequest(ctx, form_type, apikey, guid, event_type, action, 0, "",0, "","","",timeStamp,time);

	}
	
	public static void sendEventDetails(Context ctx,EventType type, String apikey, String guid, String action, float value, String title, int cm_num, String bannerId,
			String campaign,String challenge, long timeStamp, long time){
		String evt = (type == EventType.INSTALL) ? "install" : "event" ;
		String event = (type == EventType.INSTALL) ? "install" : "event" ;
		// Unlike sendTypedEvent, the action comes from the caller, and the detail fields are
		// passed on as given.
		executeEventRequest(ctx, evt, apikey, guid, event, action, value, title, cm_num, bannerId,campaign,challenge,timeStamp,time);

	}

	public static void sendInstallEvents(Context ctx, String apikey, JSONArray events, ResultCallback lis) {
		Logger.debug("TrackKit","request, ctx, apikey, events, lis, install - called");
		AppRequestTask requestObj = new AppRequestTask(ctx,events);
		Logger.debug("TrackKit","after AppRequestTask initialize");
		if(lis != null)
			requestObj.setListener(lis);
		Logger.debug("TrackKit","AppRequest obj initialized - going to execute now!!");
		// The first and third strings select install, with the API key between them.
		requestObj.execute(new String[] {"install",apikey,"install"});
	}


	public static void sendEvents(Context ctx, String apikey, JSONArray events, ResultCallback lis) {
		Logger.debug("TrackKit","request, ctx, apikey, events, lis, request - called");
		AppRequestTask requestObj = new AppRequestTask(ctx,events);
		if(lis != null)
			requestObj.setListener(lis);

		Logger.debug("TrackKit","AppRequest obj initialized - going to execute now!!");
		requestObj.execute(new String[] {"event",apikey,"event"});

	}
	
	public static boolean requestWidget(Context ctx, EventType type, String url, String apiKey, String payload, ResultCallback lis) {
		Logger.debug("TrackKit","ctx, type, url, apikey called");

		// Only MODULE starts a fetch; any other type returns false without a request.
		if (type == EventType.MODULE) {
			if (payload == null || payload.equals("")) {
				// A null or empty payload falls back to "welcome".
				payload = "welcome";
			}

			WidgetFetchTask requestObj = new WidgetFetchTask(ctx);
			if(lis != null)
				requestObj.setListener(lis);
			// "m" becomes the key under which WidgetFetchTask stores the payload in the request
			// JSON.
			requestObj.execute(new String[] {url, apiKey, "m", payload});

		} else {
			Logger.debug("TrackKit","requestWidget called, but type is not widget!!!");
			return false;
		}

		return true;
	}

	
	
	public static boolean sendActions(Context ctx, String baseUrl, ArrayList actions, String deviceID, boolean shouldRetry, ResultCallback lis) {
		Logger.debug("TrackKit","ctx, type, url, apikey called");
		ActionSendTask sendTask = new ActionSendTask(ctx, actions, lis);
		sendTask.setRetryEnabled(shouldRetry);
		// A null base URL gives an empty array, so the task sends only the stored actions and adds
		// none.
		if(baseUrl==null){
			sendTask.execute(new String[0]);
		}else{
			sendTask.execute(new String[] {baseUrl});
		}


		// Always true; the outcome shows only later, when the task stores any unsent actions.
		return true;
	}

	
	public static void sendCrashReports(Context ctx, String apiKey, JSONArray crashData, ResultCallback lis) {
		CrashReportTask task = new CrashReportTask(ctx, crashData);
		if (lis != null) {
			task.setListener(lis);
		}
		task.execute(new String[] {apiKey});
	}
	
	


	private static void executeEventRequest(Context ctx, String event, String apikey, String guid, String event_type, String action, float value, String title, int cm_num, String bannerId, String campaign, String challenge, long timeStamp, long time){
		// Arguments go by position, with numbers turned into strings; for example, value 1.5f
		// becomes "1.5".
		new AppRequestTask(ctx).execute(new String[] {event, apikey, event_type,guid,action,""+value,title,""+cm_num,bannerId,campaign,challenge,""+timeStamp,""+time});
	}
	

}
