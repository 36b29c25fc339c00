/*
 * Forwards a click on its view to the activity's startFromPicking, ignoring which view was
 * clicked.
 */
package init.guide.london.metro;

import android.view.View;

class StartPickClickListener implements View.OnClickListener {

	final MainActivity activity;

	StartPickClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.startFromPicking();
	}

};
