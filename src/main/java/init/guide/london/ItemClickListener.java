/*
 * Forwards each drawer row click to MainActivity.selectItem, passing only the row position; the
 * clicked view and id are unused.
 */
package init.guide.london;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	ItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectItem(position);
	}
}
