/*
 * Forwards a click on its view to the activity's findRoute, passing the clicked view along.
 */
package init.guide.london.metro;

import android.view.View;

class FindRouteClickListener implements View.OnClickListener {

	final MainActivity activity;

	FindRouteClickListener( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void onClick( View v ) {
		activity.findRoute( v );
	}

};
