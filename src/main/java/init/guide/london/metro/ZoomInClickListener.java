/*
 * Forwards a click on its view to the activity's zoomIn, passing the clicked view.
 */
package init.guide.london.metro;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {

	final MainActivity activity;

	ZoomInClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.zoomIn( v );
	}

};
