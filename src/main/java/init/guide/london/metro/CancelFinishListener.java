package init.guide.london.metro;

import android.content.DialogInterface;

/**
 * CancelFinishListener
 * 
 * When the dialog is cancelled, we consider the application no longer
 * ready and finish() it.
 */
class CancelFinishListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;

	CancelFinishListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	/**
	 * ready is cleared before finish(), so anything that runs during shutdown sees the app as not
	 * ready.
	 */
	public void onCancel( DialogInterface dialog ) {
		activity.ready = false;
		activity.finish();
	}
	
}
