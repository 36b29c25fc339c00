/*
 * Holds a station index, where -1 means no station is selected.
 */
package init.guide.london.metro;

public class StationSelection {

	public int index = -1;
	
	boolean isSet() { return( -1 != index ); };
	void clear() { index = -1; };
	
}
