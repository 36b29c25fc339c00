/*
 * Passes non-empty tracking results to Connectivity.processResults with a second argument of 0;
 * null or empty lists are dropped.
 */
package app.module;

import java.util.ArrayList;

import callback.ResultCallback;
import com.appfireworks.android.track.Connectivity;

class TrackingResultListener implements ResultCallback {
    TrackingResultListener() {
    }

    @Override
    public void onResult(ArrayList list) {
        if (list != null && list.size() > 0) {
            Connectivity.processResults(list, 0);
        }
    }
}
