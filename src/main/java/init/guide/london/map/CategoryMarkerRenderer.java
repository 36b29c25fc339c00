/*
 * Styles each single marker drawn by the map clustering library. Before an item's marker is added,
 * onBeforeClusterItemRendered hands the item to styleMarker, which gives the marker the fixed
 * marker drawable and the item's title and snippet. Cluster markers keep the library's default
 * look. Items given to the cluster manager must be MapItem instances, because the hook casts to
 * that type.
 */
package init.guide.london.map;

import android.content.Context;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import init.guide.london.R;

public class CategoryMarkerRenderer extends DefaultClusterRenderer {
	private Context context = null;
	private GoogleMap map = null;
	private ClusterManager clusterManager = null;
	
	private final ImageView iconView;

	@Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
		this.styleMarker((MapItem)item, markerOptions);
	}

	public CategoryMarkerRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
		super(context, map, clusterManager);
		this.context = context;
		this.map = map;
		this.clusterManager = clusterManager;
		// Built from the stored context, so the context must be assigned before this line.
		this.iconView = new ImageView(this.context);
    }

	/**
	 * The same fixed drawable id goes to iconView and to the marker icon. The item's title and
	 * snippet are set as the marker's title and snippet.
	 */
	protected void styleMarker(MapItem item, MarkerOptions markerOptions) {
		this.iconView.setImageResource(R.drawable.marker);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
		markerOptions.title(item.getTitle());
		markerOptions.snippet(item.getSnippet());
    }
}
