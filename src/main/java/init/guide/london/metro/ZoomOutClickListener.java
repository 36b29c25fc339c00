/*
 * Forwards a click on its view to the activity's zoomOut, passing the clicked view along.
 */
package init.guide.london.metro;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {

	final MainActivity activity;

	ZoomOutClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.zoomOut( v );
	}

};
