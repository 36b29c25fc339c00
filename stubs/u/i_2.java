/* Stand-in for the marker-clustering library's item info-window-click listener. */
package u;

public interface i_2 {
	void b(b_2 item);
}
