/*
 * Turns parsed map data into search suggestion rows, one per marker in category order, and sends
 * them all in a single bulkInsert to the provider whose authority is authorityPackage followed by
 * .adapter.SuggestionProvider.
 */
package init.guide.london.map;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.Vector;

public class SuggestionIndexer {
	private TravelMode travelMode = TravelMode.DRIVING;
	private UnitSystem units = UnitSystem.METRIC;
	private AccuracyMode accuracy = AccuracyMode.ACCURATE;
	private MapLayerType layerType = null;
	private boolean trafficEnabled = false;
	private boolean indoorEnabled = false;

	public void uploadSuggestions(ContentResolver resolver, MapData data, String authorityPackage, String authorityBody, String authorityPath) 
	{
		Vector vector = new Vector();
		MapCategory category = null;
		MapPoint marker = null;
		for (int categoryIndex = 0; categoryIndex < data.categories.size(); ++categoryIndex) {
			category = data.categories.get(categoryIndex);
			for (int markerIndex = 0; markerIndex < category.markers.size(); ++markerIndex) {
				marker = category.markers.get(markerIndex);
				ContentValues values = new ContentValues();
				// All searchable text joined with spaces, so the provider's substring match can
				// find a marker by snippet, title, phone, address or category name.
				values.put("_search", marker.snippet + " " + marker.title + " " + marker.phone + " " + marker.address + " " + category.displayName);
				values.put("suggest_text_1", marker.title);
				values.put("suggest_text_2", marker.snippet);
				// The category's icon resource id, which is 0 when the data was parsed without
				// resources.
				values.put("suggest_icon_1", category.iconResId);
				// Points back into the data, e.g. 2:7 for the eighth marker of the third category,
				// and holds only while data.categories keeps the same order.
				values.put("suggest_intent_data", String.valueOf(categoryIndex) + ':' + String.valueOf(markerIndex));
				vector.add(values);
			}
		}
		resolver.bulkInsert(Uri.parse("content://" + authorityPackage + ".adapter.SuggestionProvider/suggestions"), (ContentValues[])vector.toArray(new ContentValues[1]));
	}
}
