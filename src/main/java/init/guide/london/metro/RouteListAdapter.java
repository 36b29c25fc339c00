package init.guide.london.metro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RouteListAdapter
 * 
 * RouteListAdapter converts the route selection into a list of rows, along
 * with a corresponding icon for each row.
 */
class RouteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	List rows;
	List iconCache;
	
	private Context context = null;
	private Paint paint = new Paint();
	/**
	 * Dashes are 26 px on and 6 px off. They are used for walking segments.
	 */
	private DashPathEffect dashEffect = new DashPathEffect( new float[] { 26, 6 }, 0 );
	private Bitmap stationIcon;
	private Bitmap tileBitmap;
	private Canvas tileCanvas;
	
	public RouteListAdapter( Context context, RouteData routeData, List routePoints, MetroGraph graph ) {
		
		this.context = context;
		
		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// The station marker is drawn only while buildRows builds icons. It is released as soon as
		// buildRows returns.
		stationIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.icon_list_station );

		buildRows( routeData, routePoints, graph );
		
    	stationIcon.recycle();
	}
	
	/**
	 * buildRows
	 * 
	 * Given a list of RoutePoints, sets the route title and builds one row per
	 * station, plus a walk row after each walking leg. Start, stop and line
	 * changes show the line name next to the station name.
	 * 
	 * Icons are kept in an iconCache so identical icons are only built once.
	 * 
	 * @param routeData - Selected route data, to get lines and stations.
	 * @param routePoints - Selected route.
	 * @param graph - Metro graph of the route data.
	 */
    public void buildRows( RouteData routeData, List routePoints, MetroGraph graph ) {
		
		boolean prevDashed = false;
		int prevColor = 0;
		boolean dashed = false;
		int color = 0;
		
		// routePoints must not be empty. The title names the first and last stations.
		String startName = context.getString(R.string.text_list_route)
				+ " " + ((Station)routeData.stations.get(((RoutePoint)routePoints.get(0)).stationIdx)).name
				+ " " + context.getString(R.string.text_list_to)
				+ " " + ((Station)routeData.stations.get(((RoutePoint)routePoints.get(routePoints.size()-1)).stationIdx)).name;
		((TextView)((Activity)context).findViewById( R.id.list_route_title )).setText( startName );
		
		// Rows and the icon cache start fresh on every call.
		this.rows = new ArrayList();
		iconCache = new ArrayList();
		
		paint.setAntiAlias( true );
		// Stroke style makes drawLine use the stroke widths set in lineIcon.
		paint.setStyle( Paint.Style.STROKE );
		
		for( int i = 0; i < routePoints.size(); ++i ) {
			RoutePoint point = (RoutePoint)routePoints.get(i);

			// Get or build the line color
			RouteRow row = new RouteRow();
			// A walking leg is drawn black and dashed instead of in the line's color.
			if( 2 == point.nextType ) {
				color = Color.BLACK;
				dashed = true;
			} else {
				color = Color.rgb( ((LineInfo)routeData.lines.get(point.lineIdx)).red, 
						           ((LineInfo)routeData.lines.get(point.lineIdx)).green, 
						           ((LineInfo)routeData.lines.get(point.lineIdx)).blue );
				dashed = false;
			}
			
			// Start point
			String name;
			if( 0 == i ) {
				name = ((Station)routeData.stations.get( point.stationIdx )).name
							+ " (" + ((LineInfo)routeData.lines.get(point.lineIdx)).name + ")";
				// Type 2 draws only the lower half, leaving the first station.
				row.icon = lineIcon( 2, color, dashed, 0, false );
			// Stop point
			} else if( routePoints.size() - 1 == i ) {
				name = ((Station)routeData.stations.get( point.stationIdx )).name
						+ " (" + ((LineInfo)routeData.lines.get(point.lineIdx)).name + ")";
				// Type 1 draws only the upper half, using the previous point's segment that
				// arrives here.
				row.icon = lineIcon( 1, prevColor, prevDashed, 0, false );
			// Middle of the line
			} else {
				name = ((Station)routeData.stations.get( point.stationIdx )).name;
				
				// Mark transfers with the new line name
				if( ( prevDashed ) || ( dashed ) )
					name += " (" + ((LineInfo)routeData.lines.get(point.lineIdx)).name + ")";
				// Type 3 draws the arriving segment on top and the leaving segment below. Their
				// colors differ at a line change or a walk.
				row.icon = lineIcon( 3, prevColor, prevDashed, color, dashed );
			}
			// The next point draws its arriving half from these values.
			prevColor = color;
			prevDashed = dashed;

			// Add the stop name
			row.label = name;
			rows.add( row );
			
			// Add the walk row
			if( 2 == point.nextType ) {
				// A walking leg needs a following point. The walk row names that point's station
				// and line.
				name = context.getString(R.string.text_list_walk_1)
						+ " " + ((Station)routeData.stations.get(((RoutePoint)routePoints.get(i+1)).stationIdx)).name;
				name += " (" + ((LineInfo)routeData.lines.get(((RoutePoint)routePoints.get(i+1)).lineIdx)).name + ")";
				row = new RouteRow();
				row.label = name;
				// Type 4 is one full-height dashed black line with no station marker.
				row.icon = lineIcon( 4, color, dashed, 0, false );
				rows.add( row );
			}
		}
	}
	
	/**
	 * lineIcon
	 * 
	 * Build (or fetch from the icon cache) a given icon based on a line icon
	 * type and 1 or 2 colors.
	 * 
	 * @param type - Line icon visual (start, stop, transfer, etc.)
	 * @param color - Color of line 0.
	 * @param dashed - Is segment 0 dashed?
	 * @param nextColor - Color of line 1.
	 * @param nextDashed - Is segment 1 dashed?
	 * @return - The icon as a drawable, from the cache or built.
	 */
	private Drawable lineIcon( int type, int color, boolean dashed, int nextColor, boolean nextDashed ) {
		
		// Try to find the wanted icon in the cache
		for( int i = 0; i < iconCache.size(); ++i ) {
			// An icon is reused only if all five key fields match.
			IconCacheEntry entry = (IconCacheEntry)iconCache.get(i);
			if( type == entry.type )
				if( color == entry.color )
					if( dashed == entry.dashed )
						if( nextColor == entry.nextColor )
							if( nextDashed == entry.nextDashed ) {
								return( entry.drawable );
					        }
		}
		
		// Create the wanted icon
		tileBitmap = Bitmap.createBitmap( 64, 128, Bitmap.Config.ARGB_8888 );
		// The tile is 64x128. The line runs at x=32 and the station sits at y=64, so y=64 splits
		// it into halves.
		tileCanvas = new Canvas( tileBitmap );

		// Stop: upper half
		if( 1 == type ) {
			paint.setColor( color );
			if( dashed ) {
				paint.setPathEffect( dashEffect );
				// Dashed segments use a 5 px stroke; solid ones use 10 px.
				paint.setStrokeWidth( 5 );
			} else {
				paint.setPathEffect( null );
				paint.setStrokeWidth( 10 );
			}
			tileCanvas.drawLine( 32, 0, 32, 64, paint );
		// Start: lower half
		} else if( 2 == type ) {
			paint.setColor( color );
			if( dashed ) {
				paint.setPathEffect( dashEffect );
				paint.setStrokeWidth( 5 );
			} else {
				paint.setPathEffect( null );
				paint.setStrokeWidth( 10 );
			}
			tileCanvas.drawLine( 32, 64, 32, 128, paint );
		// Transfer
		} else if( 3 == type ) {
			paint.setColor( color );
			if( dashed ) {
				paint.setPathEffect( dashEffect );
				paint.setStrokeWidth( 5 );
			} else {
				paint.setPathEffect( null );
				paint.setStrokeWidth( 10 );
			}
			tileCanvas.drawLine( 32, 0, 32, 64, paint );

			paint.setColor( nextColor );
			if( nextDashed ) {
				paint.setPathEffect( dashEffect );
				paint.setStrokeWidth( 5 );
			} else {
				paint.setPathEffect( null );
				paint.setStrokeWidth( 10 );
			}
			tileCanvas.drawLine( 32, 64, 32, 128, paint );
		// Walk
		} else {
			paint.setColor( color );
			if( dashed ) {
				paint.setPathEffect( dashEffect );
				paint.setStrokeWidth( 5 );
			} else {
				paint.setPathEffect( null );
				paint.setStrokeWidth( 10 );
			}
			tileCanvas.drawLine( 32, 0, 32, 128, paint );
		}
		
		// The marker is centred on (32, 64). For example, a 20x20 marker is drawn at (22, 54).
		if( 4 != type )
			tileCanvas.drawBitmap( stationIcon, 
					32 - ( stationIcon.getWidth() / 2 ), 64 - ( stationIcon.getHeight() / 2 ),
					paint );
		
		IconCacheEntry entry = new IconCacheEntry();
		entry.type = type;
		entry.color = color;
		entry.dashed = dashed;
		entry.nextColor = nextColor;
		entry.nextDashed = nextDashed;
		// The cache keeps this drawable and its bitmap for as long as the adapter lives.
		entry.drawable = new BitmapDrawable( context.getResources(), tileBitmap );
		iconCache.add( entry );
		return( entry.drawable );
		
	}

	public int getCount() {
		return( rows.size() );
	}

	public Object getItem( int position ) {
		return( rows.get( position ) );
	}

	public long getItemId( int position ) {
		return( position );
	}
	
	/**
	 * Rows are display only and cannot be clicked.
	 */
	public boolean isEnabled( int position ) {
		return( false );
	}

	public View getView( int position, View convertView, ViewGroup parent ) {
		
		RouteRow row = (RouteRow)rows.get( position );

		// A recycled row already carries its holder as its tag, so it is not inflated again.
		if( null == convertView ) {
			RowViewHolder holder = new RowViewHolder();
			convertView = inflater.inflate( R.layout.list_row_segment, null );
			holder.iconView = (ImageView)convertView.findViewById( R.id.row_icon );
			holder.labelView = (TextView)convertView.findViewById( R.id.row_label );
			convertView.setTag( holder );
		}
		RowViewHolder holder = (RowViewHolder)convertView.getTag();
		
		holder.labelView.setText( row.label );
		holder.iconView.setImageDrawable( row.icon );
		
		return( convertView );
		
	}
	
}
