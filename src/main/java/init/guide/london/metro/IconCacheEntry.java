/*
 * One cached icon: a drawable keyed by type, two colors and dash flags.
 */
package init.guide.london.metro;

import android.graphics.drawable.Drawable;

class IconCacheEntry {

	Drawable drawable;
	int type;
	int color;
	boolean dashed;
	int nextColor;
	boolean nextDashed;
	
}
