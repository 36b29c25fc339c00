/*
 * Forwards a click on its view to the activity's showRouteDetails, passing the clicked view along.
 */
package init.guide.london.metro;

import android.view.View;

class RouteDetailsClickListener implements View.OnClickListener {

	final MainActivity activity;

	RouteDetailsClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.showRouteDetails( v );
	}

};
