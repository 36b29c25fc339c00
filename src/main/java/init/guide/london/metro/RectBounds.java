/*
 * Holds four int edges of a rectangle, each starting at zero.
 */
package init.guide.london.metro;

class RectBounds {

	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	
}
