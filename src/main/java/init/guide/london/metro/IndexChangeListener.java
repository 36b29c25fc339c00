/*
 * Declares a single callback that receives an int index.
 */
package init.guide.london.metro;

public interface IndexChangeListener {

	public void onIndexChanged( int index );

}
