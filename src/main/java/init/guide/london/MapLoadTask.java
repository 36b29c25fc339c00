/*
 * Loads the map data off the UI thread behind a progress dialog, then builds the map on the UI
 * thread. onPreExecute shows an indeterminate dialog that cannot be cancelled. doInBackground
 * calls MapFragment.loadMapData, and onPostExecute dismisses the dialog and calls setupMap.
 */
package init.guide.london;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

public class MapLoadTask extends AsyncTask {
	final MapFragment fragment;
	ProgressDialog progressDialog = null;
	MapFragment owner = null;
	String message = null;
	
	public MapLoadTask(MapFragment fragment, MapFragment owner, String message) {
		this.fragment = fragment;
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(fragment.getActivity(), "", message, true, false);
	}

	@Override
	public Void doInBackground(Object... args) {
		fragment.loadMapData(fragment.getActivity());
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Failures in setupMap are printed and shown as a message, not rethrown, and the dialog
		// has already been dismissed above.
		try {
			fragment.setupMap();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.appContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}  
	}
}
