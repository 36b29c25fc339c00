/*
 * Handles the server reply for module data: it parses the first list entry as JSON and passes it
 * to FireworksManager, reporting failures through the static listener.
 */
package app.module;

import java.util.ArrayList;

import org.json.JSONObject;

import callback.ResultCallback;
import app.util.Logger;

class ModuleDataCallback implements ResultCallback {

    final FireworksManager owner;

    ModuleDataCallback(FireworksManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList list) {
        if (list != null) {
            String response = (String) list.get(0);
            // An empty reply skips parsing and does not notify the listener.
            if (response.length() > 0) {
                try {
                    FireworksManager.handleModuleData(new JSONObject(response));
                } catch (Exception e) {
                    Logger.error("AppFireworks", "Error in converting string to JSONObject");
                    if (FireworksManager.listener != null) {
                        FireworksManager.listener.onFailure();
                    }
                }
            }
            Logger.info("AppFireworks", "Successfully obtained Module data from server");
            return;
        }
        // A null list marks the module as not loaded before the listener is told of failure.
        this.owner.setModuleLoaded(false);
        if (FireworksManager.listener != null) {
            FireworksManager.listener.onFailure();
        }
    }
}
