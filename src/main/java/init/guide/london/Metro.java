/*
 * Metro screen whose refreshStations hook is overridden to do nothing.
 */
package init.guide.london;

public class Metro extends init.guide.london.metro.MainActivity  {
	
	@Override
	public void refreshStations(){
		
	}
}
