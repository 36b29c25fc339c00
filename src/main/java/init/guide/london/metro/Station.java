package init.guide.london.metro;

/**
 * Station
 * 
 * A station's name and code, and its box on the map.
 */
public class Station {

	public String name = "";
	public String code = "";
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	/**
	 * Nothing sets it, so it stays empty.
	 */
	public String subtitle = "";
	
}
