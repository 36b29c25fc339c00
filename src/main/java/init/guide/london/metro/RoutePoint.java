package init.guide.london.metro;

/**
 * RoutePoint
 * 
 * A point of a route: a stationIdx, a lineIdx, and the next leg's type.
 */
public class RoutePoint {

	public int stationIdx;
	public int lineIdx;
	/**
	 * A value of 2 marks a walking leg to the next point.
	 */
	public int nextType;
	
}
