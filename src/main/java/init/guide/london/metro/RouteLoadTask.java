/*
 * Runs App initialization off the UI thread. Before it starts, orientation is locked and a
 * non-cancelable progress dialog is stored on the owner. doInBackground calls initialize with the
 * owner. Afterwards the dialog is dismissed and cleared, the owner's views are set up and sensor
 * orientation is restored.
 */
package init.guide.london.metro;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

/**
 * RouteLoadTask
 *
 *	RouteLoadTask runs the App initialization in the background behind a
 *	progress dialog, then sets up the activity's views.
 */
public class RouteLoadTask extends AsyncTask {

	MainActivity activity = null;
	final MainActivity owner;

    String message = null;

    public RouteLoadTask( MainActivity owner, MainActivity activity, String message ) {
		this.owner = owner;

    	this.activity = activity;
    	this.message = message;
    }

    @Override
    public void onPreExecute() {
		// Locking orientation keeps a rotation during loading from recreating the activity
		// underneath the open dialog.
		activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );
    	owner.progressDialog = ProgressDialog.show( activity, "", message, true, false );
	}

	@Override
	public Object doInBackground( Object... args) {
		return( loadRoutes() );
	}

    @Override
    public void onPostExecute( Object result ) {
		finishLoad( (String)result );
	}

	/**
	 * Returns an empty string, which onPostExecute passes to finishLoad; finishLoad does not read
	 * it.
	 */
	public String loadRoutes( Void... args ) {
		((App)owner.getApplication()).initialize( owner );
		return( "" );
	}

    public void finishLoad( String message ) {
    	if( null != owner.progressDialog ) {
    		owner.progressDialog.dismiss();
    		owner.progressDialog = null;
    	}
		owner.setupViews();
		activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
	}

}
