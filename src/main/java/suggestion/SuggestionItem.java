package suggestion;

/**
 * A row of SuggestionAdapter: an icon, a title and an optional subtitle.
 */
public interface SuggestionItem {

	public int getIconResId();

	public String getTitle();

	public boolean hasSubtitle();

	public String getSubtitle();
}
