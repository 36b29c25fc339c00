package init.guide.london.metro;

public class RouteOptions {

	/**
	 * -1 means unset, as in StationSelection.
	 */
	public int startStation = -1;
	public int stopStation = -1;

	public int lineIdx = -1;
	public int minSegments = 1;
	public int maxSegments = 3;
	
}
