package drawer;

import suggestion.SuggestionItem;

/**
 * A navigation drawer row. The counter is shown as the subtitle only when it is visible.
 */
public class DrawerItem implements SuggestionItem {
	private String title;
	private int icon;
	private boolean isCounterVisible = false;
	private String count = "0";

	public DrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public DrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public int getIconResId() {
		return this.icon;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean hasSubtitle() {
		return this.isCounterVisible;
	}

	public String getSubtitle() {
		return this.count;
	}
}
