/*
 * Keeps the action bar in step with the navigation drawer. When the drawer closes it shows the
 * activity's current title, and when it opens it shows the drawer title. In both cases it asks the
 * activity to rebuild its options menu before the base toggle updates its icon.
 */
package init.guide.london;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle{
	final MainActivity activity;
	
	DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes){
		super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View v) {
		activity.getSupportActionBar().setTitle(activity.title);
		activity.invalidateOptionsMenu();
		super.onDrawerClosed(v);
	}
	
	@Override
	public void onDrawerOpened(View v) {
		activity.getSupportActionBar().setTitle(
				activity.drawerTitle);
		activity.invalidateOptionsMenu();
		super.onDrawerOpened(v);
	}
}
