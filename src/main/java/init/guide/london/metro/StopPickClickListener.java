/*
 * Forwards a click on its view to the activity's startToPicking, ignoring which view was clicked.
 */
package init.guide.london.metro;

import android.view.View;

class StopPickClickListener implements View.OnClickListener {
	
	final MainActivity activity;

	StopPickClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.startToPicking();
	}

};
