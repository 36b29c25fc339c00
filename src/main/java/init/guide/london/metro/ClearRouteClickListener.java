/*
 * Forwards a click on its view to the activity's clearRoute, passing the clicked view along.
 */
package init.guide.london.metro;

import android.view.View;

class ClearRouteClickListener implements View.OnClickListener {

	final MainActivity activity;

	ClearRouteClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.clearRoute( v );
	}

};
