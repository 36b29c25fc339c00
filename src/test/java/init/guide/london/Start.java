/*
 * Runs MainActivity in Robolectric with native graphics and waits for its map to be set up. It
 * then prints the action bar title, each drawer row, the place and marker counts and the camera
 * position, and saves a picture of the whole window as target/start.png.
 */
package init.guide.london;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.ApiUrls;
import suggestion.SuggestionItem;

/**
 * Starts the app as Android would, in Robolectric, and prints what the map screen shows.
 * Run with: mvn -B -q test -Dtest=Start (see README). The tracker is pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Replaced before the activity is built, so startup reads the local value.
		ApiUrls.urls[0] = "http://127.0.0.1:9/";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Let MapLoadTask parse assets/map.sqlite in the background and set up the map.
		for (long end = System.currentTimeMillis() + 20000; MainActivity.googleMap == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Each drawer item is read as a SuggestionItem; its subtitle is printed in brackets
			// only when the row has one.
			SuggestionItem row = (SuggestionItem) drawer.getAdapter().getItem(i);
			System.out.println("Drawer row " + i + ": " + row.getTitle() + (row.hasSubtitle() ? " (" + row.getSubtitle() + ")" : ""));
		}
		System.out.println("Places loaded: " + MainActivity.markers.size() + ", markers on the map: " + MainActivity.googleMap.getMarkers().size());
		LatLng target = MainActivity.googleMap.getCameraTarget();
		System.out.println("Camera: " + target.latitude + ", " + target.longitude + " at zoom " + MainActivity.googleMap.getZoom());

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and try-with-resources closes the file
		// even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png");
	}
}
