package init.guide.london.metro;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * RowViewHolder
 * 
 * Holds the icon and label views of a route list row.
 */
class RowViewHolder {

	/**
	 * Kept as the row view's tag, so the child views are found once per inflated row.
	 */
	protected ImageView iconView;
	protected TextView labelView;

}
