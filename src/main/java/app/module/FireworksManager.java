package app.module;

import android.content.Context;

import org.json.JSONObject;

import app.request.EventType;
import app.request.RequestDispatcher;
import app.util.ApiUrls;

/**
 * Stands in for the ad-module manager: it asks the server for module data and keeps what comes
 * back, but no ad module is ever shown.
 */
public class FireworksManager {
    public static FireworksManager instance;
    public static Listener listener;
    static JSONObject moduleData;

    private final Context context;
    private final String apiKey;
    boolean moduleLoaded;

    public interface Listener {
        void onFailure();
    }

    public FireworksManager(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
        instance = this;
    }

    static void handleModuleData(JSONObject data) {
        moduleData = data;
        instance.setModuleLoaded(true);
    }

    public static void refresh(FireworksManager manager) {
        RequestDispatcher.requestWidget(manager.context, EventType.MODULE, ApiUrls.urls[0], manager.apiKey, null,
                new ModuleDataCallback(manager));
    }

    void setModuleLoaded(boolean loaded) {
        moduleLoaded = loaded;
    }
}
