package init.guide.london.metro;

/**
 * LineInfo
 * 
 * A line's name and its color for rendering.
 */
public class LineInfo {

	public String name = "";
	/**
	 * These are passed to Color.rgb, which expects values from 0 to 255.
	 */
	public short red = 0;
	public short green = 0;
	public short blue = 0;
	
}
