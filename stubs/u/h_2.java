/* Stand-in for the marker-clustering library's item-click listener: true when the click was handled. */
package u;

public interface h_2 {
	boolean a(b_2 item);
}
