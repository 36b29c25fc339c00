/*
 * Forwards a click on its view to the activity's toggleRouteBar, passing the clicked view along.
 */
package init.guide.london.metro;

import android.view.View;

class RouteBarClickListener implements View.OnClickListener {

	final MainActivity activity;

	RouteBarClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.toggleRouteBar( v );
	}

};
