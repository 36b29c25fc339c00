/*
 * Lets a custom info window view receive touches. This layout wraps the map and, while the chosen
 * marker's info window is shown, shifts each touch into infoView's coordinates and offers it to
 * that view. Otherwise it uses normal dispatch. init supplies the map and vertical offset, and
 * setMarkerWithInfoWindow supplies the marker and view; until both are called, touches pass
 * through unchanged.
 */
package init.guide.london.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends RelativeLayout {

	/**
	 * Pixels between the marker's screen point and the bottom of the info window.
	 */
	private int yOffset = 0;
	private View infoView = null;
	private GoogleMap map = null;
	private Marker marker = null;

	public void init(GoogleMap map, int yOffset) {
		this.map = map;
		this.yOffset = yOffset;
    }

	public void setMarkerWithInfoWindow(Marker marker, View infoView) {
		this.marker = marker;
		this.infoView = infoView;
    }

	public MapWrapperLayout(Context context) {
		super(context);
    }

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Touches go to infoView only while marker, map and infoView are all set and the marker's info
		// window is shown.
		if (this.marker != null && this.marker.isInfoWindowShown() && this.map != null && this.infoView != null) {	
			Point point = this.map.getProjection().toScreenLocation(this.marker.getPosition());
			MotionEvent eventModded = MotionEvent.obtain(ev);
			// Assumes infoView is centered above the marker with its bottom yOffset above the
			// marker point. Example: a marker at (300,500), a 200x100 view and yOffset 40 put its
			// top left at (200,360), so a touch at (250,420) arrives as (50,60).
			eventModded.offsetLocation(-point.x + this.infoView.getWidth() / 2, -point.y + this.infoView.getHeight() + this.yOffset);
			if (this.infoView.dispatchTouchEvent(eventModded)) {
				ret = true;
			}
		}
		// Touches that infoView does not consume still reach the map through normal dispatch.
		if (!ret) {
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}
}
