package init.guide.london.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place as the cluster manager holds it. The fourth value is the category's display name,
 * which the info window shows as its third line.
 */
public class MapItem implements ClusterItem {
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final String categoryName;

	public MapItem(LatLng position, String title, String snippet, String categoryName) {
		this.position = position;
		this.title = title;
		this.snippet = snippet;
		this.categoryName = categoryName;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
