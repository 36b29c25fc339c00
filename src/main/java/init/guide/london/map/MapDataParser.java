/*
 * Reads a compressed, keyed map file into a MapData and a flat list. The stream is unwrapped by
 * KeyedInputStream and GZIP and checked for a signature and a version. It is then read category by
 * category, each category followed by its markers. Markers go both into their category and, as
 * MapItem objects, into the returned list in file order, while addCategory places categories into
 * data.categories in a fixed sort order. The bounding box and center of all marker coordinates are
 * written into data. A read failure, a bad header or a missing icon resource gives null.
 */
package init.guide.london.map;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

import init.guide.london.R;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class MapDataParser {

	public static ArrayList parse(MapData data, InputStream inputStream, Resources resources, String resourcePackageName) {
		ArrayList totalList = null;
		MapCategory category = null;
		MapPoint marker = null;
		int mapVersion = 0;
		int size = 0;

		MapDataParser.reset(data);
		// Bounds start at out-of-range sentinels so the first marker sets both minimum and
		// maximum; with no markers they stay at the sentinels.
		data.minLat = 1000000000;
		data.maxLat = -1000000000;
		data.minLng = 1000000000;
		data.maxLng = -1000000000;
		data.latSpan = 0;
		data.lngSpan = 0;
		data.centerLat = 0;
		data.centerLng = 0;
		DataInputStream binaryStream = null;
		try {
			// Order of layers matters: bytes are decoded by KeyedInputStream first, then
			// decompressed, then read as big-endian primitives and modified UTF strings.
			binaryStream = new DataInputStream(new GZIPInputStream(new KeyedInputStream(inputStream)));
			int binaryFirstTuple = binaryStream.readInt();
			// upper three bytes are the file signature, the lowest byte is the format version
			mapVersion = binaryFirstTuple & 0xff;
			if (0x464D4B00 != (binaryFirstTuple & 0xffffff00)) {
				binaryStream.close();
				return null;
            }
			// Version 1 files lack the per-category resource name string, which version 2 adds.
			if (1 != mapVersion && 2 != mapVersion) {
				binaryStream.close();
				return null;
            }
			// Each category is stored as raw name, resource name (version 2 only), description, a
			// visibility byte where only 1 means visible, then a marker count and its markers.
			short categories = binaryStream.readShort();
			totalList = new ArrayList();
			for (int categoryIndex = 0; categoryIndex < categories; ++categoryIndex) {
				category = new MapCategory();
				category.rawName = binaryStream.readUTF();
				category.displayName = category.rawName;
				if (2 == mapVersion) {
					category.resourceName = binaryStream.readUTF();
                }
				category.description = binaryStream.readUTF();
				category.visible = (1 == binaryStream.readByte());
				category.icon = null;
				category.shadow = null;
				// Without resources, displayName stays the raw name, the drawables stay null and
				// the resource ids stay 0.
				if (resources != null) {
					// An empty resource name, as in version 1 files, or one equal to the display
					// name skips the string lookup; a name with no matching string also keeps the
					// raw name.
					if (category.resourceName.length() > 0 && category.resourceName.compareTo(category.displayName) != 0) {
						int index = resources.getIdentifier(category.resourceName, "string", resourcePackageName);
						if (index != 0) {
							category.displayName = resources.getString(index);
                        }
                    }

					category.iconResId = resources.getIdentifier("ic_launcher", "drawable", resourcePackageName);
					// A missing icon drawable aborts the whole parse with null, not just this
					// category.
					if (category.iconResId == 0) {
						binaryStream.close();
						return null;
					}
					category.icon = resources.getDrawable(category.iconResId);
					category.iconWidth = category.icon.getIntrinsicWidth();
					category.iconHeight = category.icon.getIntrinsicHeight();
					category.shadowResId = resources.getIdentifier("ic_launcher", "drawable", resourcePackageName);
					if (category.shadowResId == 0) {
						binaryStream.close();
						return null;
					}
					// The lookup above only decides whether to continue; the shadow drawable
					// itself comes from category_shadow.
					category.shadow = resources.getDrawable(R.drawable.category_shadow);
					category.shadowWidth = category.shadow.getIntrinsicWidth();
					category.shadowHeight = category.shadow.getIntrinsicHeight();
				}
				short markerCount = binaryStream.readShort();
				for (int markerIndex = 0; markerIndex < markerCount; ++markerIndex) {
					++size;
					marker = new MapPoint();
					// Coordinates are stored in microdegrees, e.g. latE6 51500000 becomes 51.5 in
					// position.
					marker.latE6 = binaryStream.readInt();
					marker.lngE6 = binaryStream.readInt();
					marker.position = new LatLng(((double)marker.latE6) / 1000000.0D, ((double)marker.lngE6) / 1000000.0D);
					// The flags byte is read to keep the stream aligned, then cleared to 0 below.
					marker.flags = binaryStream.readByte();
					marker.title = binaryStream.readUTF();
					marker.address = binaryStream.readUTF();
					marker.snippet = binaryStream.readUTF();
					marker.phone = binaryStream.readUTF();
					marker.website = binaryStream.readUTF();
					marker.flags = 0;
					// Uses the category's display name, which was resolved above when resources
					// were given.
					totalList.add(new MapItem(marker.position, marker.title, marker.snippet, category.displayName));
					category.markers.add(marker);
					if (data.minLat > marker.latE6) {
						data.minLat = marker.latE6;
                    }
					if (data.maxLat < marker.latE6) {
						data.maxLat = marker.latE6;
                    }
					if (data.minLng > marker.lngE6) {
						data.minLng = marker.lngE6;
                    }
					if (data.maxLng < marker.lngE6) {
						data.maxLng = marker.lngE6;
                    }
				}
				MapDataParser.addCategory(data, category);
			}
			// Example: latitudes 51400000 and 51600000 give latSpan 200000 and centerLat 51500000.
			data.latSpan = data.maxLat - data.minLat;
			data.lngSpan = data.maxLng - data.minLng;
			data.centerLat = (data.minLat + data.maxLat) / 2;
			data.centerLng = (data.minLng + data.maxLng) / 2;
			binaryStream.close();
		} catch (EOFException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		} finally {
			// Closing the decoding stream also closes the input it wraps.
			try {
				if (binaryStream != null) {
					binaryStream.close();
				}
				inputStream.close();
			} catch (IOException ex) {
			}
		}
		return totalList;
	}

	/**
	 * Keeps data.categories in three groups. First come categories whose raw name starts with a
	 * digit, then the other categories; both groups are sorted by display name. Last come the
	 * others, other and Other Hotels buckets, matched case-insensitively and kept in arrival
	 * order. Example: with [1 Museums, Bars, Other], adding Cafes lands before Other and adding 2
	 * Parks lands before Bars.
	 */
	private static void addCategory(MapData data, MapCategory category) {
		class CONSTANTS {
			private static final String OTHERS = "others";
			private static final String OTHER = "other";
			private static final String OTHER_HOTELS = "Other Hotels";
		}
		if (category.rawName.equalsIgnoreCase(CONSTANTS.OTHERS) || category.rawName.equalsIgnoreCase(CONSTANTS.OTHER) || category.rawName.equalsIgnoreCase(CONSTANTS.OTHER_HOTELS)) {
			data.categories.add(category);
		} else if (category.rawName.length() > 0 && Character.isDigit(category.rawName.charAt(0))) {
			int index = 0;
			for (index = 0; index < data.categories.size(); ++index) {
				// Stops at the first entry not starting with a digit, so digit-named categories
				// never land after the others.
				if (data.categories.get(index).rawName.length() <= 0 || !Character.isDigit(data.categories.get(index).rawName.charAt(0))) {
					data.categories.add(index, category);
					break;
				}
				if (category.displayName.compareTo(data.categories.get(index).displayName) < 0) {
					data.categories.add(index, category);
					break;
				}
			}
			// True only when the loop ran off the end without inserting.
			if (index == data.categories.size()) {
				data.categories.add(category);
            }
		} else {
			int index = 0;
			for (index = 0; index < data.categories.size(); ++index) {
				// Passes over digit-named entries, then stops before any bucket entry or the first
				// entry whose display name sorts after this one.
				if ((data.categories.get(index).rawName.length() <= 0 || !Character.isDigit(data.categories.get(index).rawName.charAt(0))) && (data.categories.get(index).rawName.equalsIgnoreCase(CONSTANTS.OTHERS) || data.categories.get(index).rawName.equalsIgnoreCase(CONSTANTS.OTHER) || data.categories.get(index).rawName.equalsIgnoreCase(CONSTANTS.OTHER_HOTELS) || category.displayName.compareTo(data.categories.get(index).displayName) < 0)) {
					data.categories.add(index, category);
					break;
				}
			}
			if (index == data.categories.size()) {
				data.categories.add(category);
            }
		}
    }

	/**
	 * Empties the category and item lists and zeroes every bound; parse calls this first and then
	 * replaces the bounds with its sentinels.
	 */
	public static void reset(MapData data) {
		data.categories.clear();
		data.items.clear();
		data.minLat = 0;
		data.maxLat = 0;
		data.minLng = 0;
		data.maxLng = 0;
		data.latSpan = 0;
		data.lngSpan = 0;
		data.centerLat = 0;
		data.centerLng = 0;
	}
}
