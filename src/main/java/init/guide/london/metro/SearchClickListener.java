/*
 * Forwards a click on its view to the activity's onSearchRequested, ignoring which view was
 * clicked.
 */
package init.guide.london.metro;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final MainActivity activity;

	SearchClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.onSearchRequested();
	}

};
