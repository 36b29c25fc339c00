package init.guide.london.metro;

/**
 * SelectionListener
 * 
 * SelectionListener is called when the user selects a location.
 */
public interface SelectionListener {

	/**
	 * stationIdx indexes RouteData.stations.
	 */
	public void onSelected( int stationIdx );

}
