package init.guide.london.metro;

/**
 * One connection record of the metro data: a line and two stations, the record's type and its
 * direction.
 */
public class RouteOptions {

	/**
	 * -1 means unset, as in StationSelection.
	 */
	public int line = -1;
	public int fromStation = -1;

	public int toStation = -1;
	public int type = 1;
	public int direction = 3;
	
}
